/*
 * Tests LoadSirUtil.getTargetContext and the state callbacks that build replacement views.
 * getTargetContext detaches a target view from its parent and records the parent, the child index
 * and the old content. The first test takes the activity's content and puts an error view at the
 * recorded index; the second takes a plain view inside a FrameLayout.
 */
package com.ralbetec.jalnoren.core.widget.state.loadsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.core.widget.state.callback.EmptyCallback;
import com.ralbetec.jalnoren.core.widget.state.callback.ErrorCallback;
import com.ralbetec.jalnoren.core.widget.state.loadsir.callback.SuccessCallback;
import com.ralbetec.jalnoren.core.widget.state.loadsir.core.TargetContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadSirUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void errorViewTakesThePlaceOfTheActivityContentAndReloadsOnClick() {
        TextView content = new TextView(activity);
        activity.setContentView(content);
        TargetContext target = LoadSirUtil.getTargetContext(activity);
        // For an activity, the old content is the view passed to setContentView.
        assertSame(content, target.getOldContent());
        // The content has been detached from its parent.
        assertNull(content.getParent());

        int[] reloads = {0};
        View error = new ErrorCallback().setCallback(target.getOldContent(), target.getContext(), v -> reloads[0]++).getRootView();
        // Adding at the recorded index puts the error view exactly where the content was.
        target.getParentView().addView(error, target.getChildIndex());

        ViewGroup frame = activity.findViewById(android.R.id.content);
        // The content frame's first child is now the error view, a TextView showing the error
        // text.
        assertEquals("加载失败，点击重试", ((TextView) frame.getChildAt(0)).getText().toString());
        frame.getChildAt(0).performClick();
        // One click calls the reload listener exactly once.
        assertEquals(1, reloads[0]);
        // The success state's root view is the old content itself, so showing success brings back
        // the same view.
        assertSame(content, new SuccessCallback(content, activity, null).getRootView());
    }

    @Test
    public void viewTargetKeepsItsIndex() {
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(new View(activity));
        View target = new View(activity);
        parent.addView(target);

        TargetContext context = LoadSirUtil.getTargetContext(target);
        // The target was the second child, so its index is 1; after detaching it, only the first
        // child is left in the parent.
        assertEquals(1, context.getChildIndex());
        assertEquals(1, parent.getChildCount());
        // The empty state's root is a TextView with the empty text, and a null listener is
        // accepted.
        View empty = new EmptyCallback().setCallback(target, activity, null).getRootView();
        assertEquals("暂无数据", ((TextView) empty).getText().toString());
    }
}
