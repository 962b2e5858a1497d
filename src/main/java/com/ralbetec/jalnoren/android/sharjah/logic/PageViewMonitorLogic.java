/*
 * Sends each move between pages, with the seconds spent on the previous page, to the
 * user-behaviour analytics API. onPause remembers the paused activity and onResume the resumed
 * one; reportData then resolves both to page-path entries on an io thread and reports them, while
 * jumpOutOfPager reports a move to a fixed desktop entry. A page resolves to a visible app
 * fragment found by reflection, or else to the activity, and its codes come from a cached
 * companion class. A handler poll rechecks every 500 or 1500 ms for changes inside one activity;
 * the poll, lifecycle calls and io work all lock this object.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalytics;
import com.ralbetec.jalnoren.android.sharjah.annotation.ClassFilter;
import com.ralbetec.jalnoren.android.sharjah.context.SessionUploader;
import com.ralbetec.jalnoren.android.sharjah.entry.PagePathDataEntry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageViewMonitorLogic extends BaseLogic implements IPagerAnalytics {

    /**
     * Activity last passed to onResume. It is held weakly so a destroyed activity can be
     * collected, which is why every read checks get() for null.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * Activity last passed to onPause. Compared with currentActivity, it tells a pause and resume
     * in place apart from a move to another screen.
     */
    private WeakReference<Activity> lastActivity;

    /**
     * Cache from activity class name to the app fragments found by findActivePage. It holds them
     * softly so the cache does not keep fragments alive, and an entry is dropped once it goes
     * stale.
     */
    private Map<String, List<SoftReference<Fragment>>> fragmentMap;

    /**
     * Cache from class name to resolved page codes, filled by fetchPathInfo; an entry whose page
     * code came from a live method call is never stored.
     */
    private Map<String, PagePathDataEntry> pagePathDataMap;

    /**
     * Page that the last report or poll named as current. The poll compares page codes against it,
     * and jumpOutOfPager reports it as the page being left.
     */
    private PagePathDataEntry currentPagePathDataEntry = null;

    /**
     * Set by jumpOutOfPager and cleared by the next reportData, which then uses the desktop entry
     * as the previous page instead of looking up lastActivity. While it is set, onResume never
     * skips a report.
     */
    private boolean jumpOutOfPager;

    /**
     * Set when findActivePage meets a DialogFragment. The next findActivePageInfo walks the
     * fragment list from its end and clears it, so it affects one walk only.
     */
    private boolean flashback;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs this object, which
     * must have a Looper; the poll runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Poll that re-resolves the current activity's page and reports a move when the page code
     * changed, for example a tab switch inside one activity. findActivePageInfo itself reposts or
     * removes this runnable, so polling continues only while fragments or a page marked for
     * monitoring are found.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (PageViewMonitorLogic.this) {
                PagePathDataEntry tempPagePath = null;
                Activity activity = null;
                if (currentActivity != null) {
                    activity = currentActivity.get();
                }
                tempPagePath = findActivePageInfo(activity);
                if (tempPagePath != null) {
                    // Nothing is reported until a report has set currentPagePathDataEntry. A poll
                    // that finds the same page code changes nothing, so pageStartTime keeps
                    // running.
                    if (currentPagePathDataEntry != null && !currentPagePathDataEntry.getPageCode().equals(tempPagePath.getPageCode())) {
                        // Whole seconds since the last report, truncated: 2,999 ms gives 2.
                        int staySec = (int) ((System.currentTimeMillis() - pageStartTime) / 1000);
                        if (UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi() != null) {
                            UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi().pagePathRecord(
                                    true,
                                    (currentActivity != null && currentActivity.get() != null) ? currentActivity.get().getClass().getName() : "",
                                    (lastActivity != null && lastActivity.get() != null) ? lastActivity.get().getClass().getName() : "",
                                    "",
                                    currentPagePathDataEntry,
                                    tempPagePath, staySec
                            );
                        }
                        currentPagePathDataEntry = tempPagePath;
                        pageStartTime = System.currentTimeMillis();
                    }

                } else {
                    // Only a missing activity gives null here, so polling stops.
                    handler.removeCallbacks(runnable);
                }
            }
        }
    };

    /**
     * True after reportData runs; onResume uses it to skip one report when the same activity is
     * paused and resumed in place.
     */
    private boolean filterPageTotal;

    public boolean isFilterPageTotal() {
        return filterPageTotal;
    }

    public void setFilterPageTotal(boolean filterPageTotal) {
        this.filterPageTotal = filterPageTotal;
    }

    /**
     * Start of the page being timed. It is set at construction and reset by every report, by
     * jumpOutOfPager and by a poll that finds a new page.
     */
    private long pageStartTime = System.currentTimeMillis();

    @Override
    public void createNewSessionMethod(boolean isFirstPoint) {

    }


    @Override
    public void updateSessionDataMethod() {

    }


    @Override
    public void uploadRecodeInfo(int uploadType) {

    }


    /**
     * Drops both activity references, both caches and the current entry, and stops the poll, so
     * the next report has no cached previous page. jumpOutOfPager, flashback, the filter flag and
     * pageStartTime are kept.
     */
    @Override
    public synchronized void coerceUploadReport() {
        lastActivity = null;
        currentActivity = null;
        if (fragmentMap != null) {
            fragmentMap.clear();
            fragmentMap = null;
        }
        if (pagePathDataMap != null) {
            pagePathDataMap.clear();
            pagePathDataMap = null;
        }
        currentPagePathDataEntry = null;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public synchronized void onResume(Context context) {
        // The context must be an Activity, or the cast throws. currentPageName holds the resumed
        // activity and lastPageName the paused one.
        currentActivity = new WeakReference<Activity>((Activity) context);
        String currentPageName = (currentActivity != null && currentActivity.get() != null) ? currentActivity.get().getClass().getName() : "";
        String lastPageName = (lastActivity != null && lastActivity.get() != null) ? lastActivity.get().getClass().getName() : "";
        // Example: activity A resumes, is reported and the flag is set; a system dialog pauses A
        // and A resumes again, so the names match, the flag is cleared and nothing is reported. A
        // second such pause and resume of A in a row finds the flag false and is reported.
        if (!jumpOutOfPager && currentPageName.equals(lastPageName) && isFilterPageTotal()) {
            setFilterPageTotal(false);
        } else {
            reportData(context);
        }

    }

    @Override
    public synchronized void onPause(Context context) {

        // Only remembers the activity; the next onResume reports it as the previous page.
        lastActivity = new WeakReference<Activity>((Activity) context);

    }

    /**
     * Reports a move from the current page to the desktop entry and stops the poll. It then flags
     * that the next resume has no in-app previous page.
     */
    public synchronized void jumpOutOfPager() {

        jumpOutOfPager = true;
        handler.removeCallbacks(runnable);

        // Math.abs keeps the seconds non-negative if the clock moved backwards.
        int stayTime = (int) (Math.abs(System.currentTimeMillis() - pageStartTime) / 1000);
        pageStartTime = System.currentTimeMillis();

        String currentPageName = (currentActivity != null && currentActivity.get() != null) ?
                currentActivity.get().getClass().getName() : "";
        String lastPageName = (lastActivity != null && lastActivity.get() != null) ?
                lastActivity.get().getClass().getName() : "";
        if (UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi() != null) {
            UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi().pagePathRecord(
                    true,
                    currentPageName,
                    lastPageName,
                    "",
                    currentPagePathDataEntry,
                    createVirtualPagePathData(), stayTime);
        }

    }


    /**
     * Builds a fresh entry on each call, with one fixed string as both section and page code, to
     * mark the outside end of a move.
     */
    private PagePathDataEntry createVirtualPagePathData() {
        PagePathDataEntry pagePathDataEntry = new PagePathDataEntry();
        pagePathDataEntry.setSectionCode("系统桌面");
        pagePathDataEntry.setPageCode("系统桌面");
        return pagePathDataEntry;
    }

    /**
     * Sets the filter flag on the caller's thread, then does the lookup and report on an io thread
     * under this object's lock, so it waits for lifecycle calls that hold the lock and sees their
     * latest state. The subscription has no observer, and failures are caught inside.
     */
    private void reportData(final Context context) {

        setFilterPageTotal(true);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                synchronized (PageViewMonitorLogic.this) {
                    try {

                        String mAreaCode = "";
                        boolean hasItem = false;
                        // hasItem is true only when the SDK's top activity is still the one last
                        // resumed. Only then does the intent extra sharjah_analysis_tag, matched
                        // ignoring case, supply an area code, and a null value becomes the text
                        // "null".
                        if ((currentActivity != null && currentActivity.get() != null) && (SharjahSDK.getInstance().getBusinessAnalytics().getTopActivity() == currentActivity.get())) {
                            Bundle extras = ((Activity) context).getIntent().getExtras();
                            if (extras != null) {
                                for (String key : extras.keySet()) {
                                    Object value = extras.get(key);
                                    if (key.equalsIgnoreCase("sharjah_analysis_tag")) {
                                        mAreaCode = String.valueOf(value);
                                        break;
                                    }
                                }
                            }
                            hasItem = true;
                        }

                        PagePathDataEntry lastPagePathData = null;

                        // After jumpOutOfPager the previous page stays null, so the desktop entry
                        // is used, and the flag is consumed here. Looking up lastActivity also
                        // reschedules or stops the poll and may use up the flashback flag.
                        if (!jumpOutOfPager) {
                            lastPagePathData = (lastActivity != null && lastActivity.get() != null) ? findActivePageInfo(lastActivity.get()) : null;
                        } else {
                            jumpOutOfPager = false;
                        }

                        // The area code from the new activity's intent is set on a clone of the
                        // previous page's entry, not on the entry that findActivePageInfo
                        // returned.
                        PagePathDataEntry finalLastPagePathData = lastPagePathData != null ? (PagePathDataEntry) lastPagePathData.clone() : null;
                        if (!TextUtils.isEmpty(mAreaCode) && finalLastPagePathData != null) {
                            finalLastPagePathData.setAreaCode(mAreaCode);
                        }

                        String currentActivityName = ((Activity) context).getClass().getName();

                        String pageExposureId = "";
                        // The exposure id comes from the SDK's pageReportMap, keyed by the resumed
                        // activity's class name, and stays empty when the name is absent.
                        if (SharjahSDK.getInstance().pageReportMap != null && !SharjahSDK.getInstance().pageReportMap.isEmpty() && SharjahSDK.getInstance().pageReportMap.containsKey(currentActivityName)) {
                            pageExposureId = SharjahSDK.getInstance().pageReportMap.get(currentActivityName);
                        }

                        // Resolving the new page here also schedules or stops the poll for it.
                        currentPagePathDataEntry = findActivePageInfo((Activity) context);
                        long currentTimeMillis = System.currentTimeMillis();
                        // Seconds spent on the previous page, counted from the last report or
                        // jump: resuming 12,400 ms after it gives 12.
                        int stayTime = (int) (Math.abs(currentTimeMillis - pageStartTime) / 1000);
                        pageStartTime = currentTimeMillis;

                        if (finalLastPagePathData == null) {
                            finalLastPagePathData = createVirtualPagePathData();
                        }

                        if (UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi() != null) {
                            UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi().pagePathRecord(
                                    hasItem,
                                    ((Activity) context).getClass().getName(),
                                    (lastActivity != null && lastActivity.get() != null) ? lastActivity.get().getClass().getName() : "",
                                    pageExposureId,
                                    finalLastPagePathData,
                                    currentPagePathDataEntry, stayTime);
                        }

                        emitter.onNext(true);

                    } catch (Throwable e) {
                        e.printStackTrace();
                        emitter.onNext(false);
                    }
                }
                // Completion is emitted after the lock is released.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }


    /**
     * Resolves the page shown in an activity. It picks a visible app fragment and follows it down
     * to its deepest visible child, or else uses the activity itself. It also sets the poll: 500
     * ms after a fragment is picked, 1500 ms when fragments exist but none is picked, and stopped
     * when there are no fragments or the activity is not a FragmentActivity; fetchPathInfo can
     * still restart it for marked pages.
     */
    public PagePathDataEntry findActivePageInfo(Activity activity) {
        PagePathDataEntry pagePathDataEntry = null;
        if (activity == null) {
            return null;
        }

        if (activity instanceof FragmentActivity) {

            List<SoftReference<Fragment>> fragments = findActivePage(activity);
            if (fragments != null && !fragments.isEmpty()) {

                List<SoftReference<Fragment>> tempFragments = new ArrayList<>();
                // After a dialog was seen the list is walked from its end; clearing the flag here
                // limits the reversal to this walk.
                if (flashback) {
                    flashback = false;
                    int tops = fragments.size() - 1;
                    while (tops >= 0) {
                        tempFragments.add(fragments.get(tops));
                        tops--;
                    }
                } else {
                    tempFragments.addAll(fragments);
                }

                // Fragments marked @ClassFilter are never reported. Each one raises pageSelect,
                // and the last visible one sets position. A non-zero position picks the visible
                // unfiltered fragment reached once visibleIndex has counted up to it. Example:
                // [filtered hidden, filtered visible, A visible, B visible] gives position 1; A
                // raises visibleIndex to 1, and B is picked.
                int pageSelect = -1;
                int position = 0;
                int visibleIndex = 0;

                for (SoftReference<Fragment> tempFragment : tempFragments) {
                    if (tempFragment.get() == null) {
                        continue;
                    }

                    if (tempFragment.get().getClass().getAnnotation(ClassFilter.class) != null) {
                        pageSelect++;
                        if (tempFragment.get() != null && tempFragment.get().getUserVisibleHint()) {
                            position = pageSelect;
                        }
                        continue;
                    }

                    if (position > 0) {
                        if (tempFragment.get() != null && tempFragment.get().getUserVisibleHint()) {
                            if (position != visibleIndex) {
                                visibleIndex++;
                                continue;
                            } else {
                                Fragment fragment = traversal(tempFragment.get());
                                pagePathDataEntry = fetchPathInfo(fragment.getClass().getName(), fragment);
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, 500);
                                break;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // With position 0, meaning no filtered fragment or the first one visible,
                        // the first visible unfiltered fragment wins.
                        if (tempFragment.get() != null && tempFragment.get().getUserVisibleHint()) {
                            Fragment fragment = traversal(tempFragment.get());
                            pagePathDataEntry = fetchPathInfo(fragment.getClass().getName(), fragment);
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 500);
                            break;
                        } else {
                            continue;
                        }

                    }
                }

                // No visible fragment matched, so the activity stands for the page and a slower
                // 1500 ms poll checks again.
                if (pagePathDataEntry == null) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1500);
                    pagePathDataEntry = fetchPathInfo(activity.getComponentName().getClassName(), activity);
                }

            } else {
                // No app fragments were found, so the activity is the page and polling stops.
                handler.removeCallbacks(runnable);
                pagePathDataEntry = fetchPathInfo(activity.getComponentName().getClassName(), activity);
            }

        } else {
            handler.removeCallbacks(runnable);
            pagePathDataEntry = fetchPathInfo(activity.getComponentName().getClassName(), activity);
        }
        return pagePathDataEntry;
    }


    /**
     * Lists the activity's added fragments whose class names start with the app prefix, read
     * through AndroidX internal fields by reflection. If a field or method name is absent, the
     * exception is printed and null is returned, and callers fall back to the activity. Returns
     * null when the active count is 0, and an empty list when no added fragment matches.
     */
    public List<SoftReference<Fragment>> findActivePage(Activity activity) {
        if (activity instanceof FragmentActivity) {
            try {
                // Read the added fragments through the FragmentActivity internals via reflection
                Class<?> fragmentActivity = Class.forName("androidx.fragment.app.FragmentActivity");
                Field mFragmentsField = fragmentActivity.getDeclaredField("mFragments");
                mFragmentsField.setAccessible(true);
                Object object = mFragmentsField.get(activity);

                // The active count is read first because it decides both whether the cache is
                // still valid and whether the manager is scanned at all.
                Method getFragmentsCount = object.getClass().getMethod("getActiveFragmentsCount");
                int count = (int) getFragmentsCount.invoke(object);
                if (fragmentMap != null && fragmentMap.containsKey(activity.getClass().getName())) {
                    List<SoftReference<Fragment>> tempList = fragmentMap.get(activity.getClass().getName());
                    // The cached list is reused only while its size equals the active fragment
                    // count and each of its fragments is still added to this activity. Otherwise
                    // the activity is scanned again.
                    boolean current = tempList.size() == count;
                    // The cached list holds only prefix-matched fragments, so an activity with any
                    // active fragment outside the prefix never matches the count and is rescanned
                    // on each call.
                    for (SoftReference<Fragment> cached : tempList) {
                        current &= cached.get() != null && cached.get().isAdded() && cached.get().getActivity() == activity;
                    }
                    if (current) {
                        return tempList;
                    }
                    fragmentMap.remove(activity.getClass().getName());
                }

                if (count > 0) {
                    // The path runs from the controller's mHost to the mFragmentManager field
                    // declared on the host's superclass, then to that manager's mAdded list.
                    Field mHostField = object.getClass().getDeclaredField("mHost");
                    mHostField.setAccessible(true);
                    Object mHostObject = mHostField.get(object);

                    Field mFragmentManagerField = mHostObject.getClass().getSuperclass().getDeclaredField("mFragmentManager");
                    mFragmentManagerField.setAccessible(true);
                    Object mFragmentManager = mFragmentManagerField.get(mHostObject);

                    Field mAddedField = mFragmentManager.getClass().getDeclaredField("mAdded");
                    mAddedField.setAccessible(true);
                    List<Fragment> mFragments = (ArrayList<Fragment>) mAddedField.get(mFragmentManager);
                    List<SoftReference<Fragment>> returnList = new ArrayList<>();
                    if (mFragments.size() > 0) {
                        String prefixPageNameFilter = getPrefixPackName();
                        for (Fragment fragment : mFragments) {
                            if (fragment.getClass().getName().startsWith(prefixPageNameFilter)) {
                                // A dialog among them makes the next findActivePageInfo walk this
                                // list from its end.
                                if (fragment instanceof DialogFragment) {
                                    this.flashback = true;
                                }
                                returnList.add(new SoftReference<>(fragment));
                            }

                        }
                        if (fragmentMap == null) {
                            fragmentMap = new HashMap<>();
                        }

                        // Activities marked @ClassFilter and empty results are not cached, so they
                        // are scanned again each time.
                        if (activity.getClass().getAnnotation(ClassFilter.class) == null && fragmentMap != null && !returnList.isEmpty()) {
                            fragmentMap.put(activity.getClass().getName(), returnList);
                        }
                    }
                    return returnList;

                } else {
                    return null;
                }


            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Prefix that marks app classes: the configured filter if set, else the package name without
     * its last segment ("com.example.app" gives "com.example"), else a fixed default.
     */
    private String getPrefixPackName() {
        String prefixPageNameFilter = SharjahSDK.getInstance().getSharjahConfigBuild().getPrefixPageNameFilter();
        if (TextUtils.isEmpty(prefixPageNameFilter)) {
            String packageName = SessionUploader.getInstance().getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                prefixPageNameFilter = packageName.substring(0, packageName.lastIndexOf("."));
            }
            if (TextUtils.isEmpty(prefixPageNameFilter)) {
                prefixPageNameFilter = "com.ralbetec.jalnoren";
            }
        }
        return prefixPageNameFilter;
    }

    /**
     * Follows the first visible child whose class has the app prefix, level by level, and returns
     * the deepest one. A fragment that is not added is returned as it is, without querying its
     * child manager.
     */
    public Fragment traversal(Fragment parentFragment) {
        if (!parentFragment.isAdded()) {
            return parentFragment;
        }
        List<Fragment> childFragmentList = parentFragment.getChildFragmentManager().getFragments();
        if (childFragmentList != null && !childFragmentList.isEmpty()) {
            Fragment tempFragment = null;
            String prefixPageNameFilter = getPrefixPackName();
            for (Fragment fragment : childFragmentList) {

                if (fragment.getClass().getName().startsWith(prefixPageNameFilter) && fragment.getUserVisibleHint()) {
                    tempFragment = fragment;
                    break;
                }

            }

            if (tempFragment != null) {
                return traversal(tempFragment);
            }

            return parentFragment;
        }

        return parentFragment;
    }


    /**
     * Resolves page codes for a class name. It returns the cached entry if present, else the codes
     * from a companion class named with an Analysis suffix ("com.x.Home" loads
     * "com.x.HomeAnalysis" and creates it with its no-argument constructor), else a default with
     * the class name as page code and a fixed section. The result is cached under the name unless
     * its page code came from a live method.
     */
    public PagePathDataEntry fetchPathInfo(String tagClass, Object currentObject) {

        if (pagePathDataMap != null && pagePathDataMap.containsKey(tagClass)) {
            PagePathDataEntry element = pagePathDataMap.get(tagClass);

            // A nav code of %ViewsMonitor% asks for polling, so the page is rechecked every 500 ms
            // even without fragments.
            if (!TextUtils.isEmpty(element.getNavCode()) && element.getNavCode().equalsIgnoreCase("%ViewsMonitor%")) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
            return element;
        }

        PagePathDataEntry pagePathDataEntry = null;
        boolean mCanPut = true;
        // Any failure to load, create or call the companion leaves the entry null and falls
        // through to the default below.
        try {
            Class<?> aClass = Class.forName(tagClass + "Analysis");
            Method[] methods = aClass.getMethods();
            Object analysisInstance = aClass.newInstance();
            pagePathDataEntry = getPagePathDataEntry(methods, analysisInstance);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pagePathDataEntry != null) {
            String pageCode = pagePathDataEntry.getPageCode().trim();
            if (!TextUtils.isEmpty(pageCode)) {
                // A page code that starts with * names a method to call on the live page object:
                // "*getTitle" calls getTitle() and uses its String result. That result depends on
                // the object's state, so mCanPut keeps it out of the cache.
                if (pageCode.startsWith("*")) {
                    mCanPut = false;
                    String substring = pageCode.replace("*", "");
                    try {

                        if (currentObject == null) {
                            currentObject = Class.forName(tagClass).newInstance();
                        }

                        if (currentObject != null) {
                            // getMethod on the superclass finds its public methods, inherited ones
                            // included. If that throws, the object's own class is tried next.
                            Method method = currentObject.getClass().getSuperclass().getMethod(substring);
                            if (method != null) {
                                pagePathDataEntry.setPageCode((String) method.invoke(currentObject));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {

                            if (currentObject != null) {
                                Method method = currentObject.getClass().getMethod(substring);
                                if (method != null) {
                                    pagePathDataEntry.setPageCode((String) method.invoke(currentObject));
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    // If neither call replaced the * code, the class name is used instead.
                    if (pagePathDataEntry.getPageCode().trim().startsWith("*")) {
                        pagePathDataEntry.setPageCode(tagClass);
                    }

                }
            } else {
                // A blank page code falls back to the class name.
                pagePathDataEntry.setPageCode(tagClass);
            }

            if (TextUtils.isEmpty(pagePathDataEntry.getSectionCode())) {
                pagePathDataEntry.setSectionCode("其他频道");
            }

            if (!TextUtils.isEmpty(pagePathDataEntry.getNavCode()) && pagePathDataEntry.getNavCode().trim().equalsIgnoreCase("%ViewsMonitor%")) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }

        } else {
            pagePathDataEntry = new PagePathDataEntry();
            pagePathDataEntry.setPageCode(tagClass);
            pagePathDataEntry.setSectionCode("其他频道");
        }

        if (pagePathDataMap == null) {
            pagePathDataMap = new HashMap<>();
        }

        // An existing entry for the name is never overwritten.
        if (mCanPut && !pagePathDataMap.containsKey(tagClass)) {
            pagePathDataMap.put(tagClass, pagePathDataEntry);
        }

        return pagePathDataEntry;
    }

    /**
     * Calls each public method of the companion named sectionCode, pageCode, areaCode or navCode
     * and stores its String result. Codes that have no such method keep the entry's defaults.
     */
    private static PagePathDataEntry getPagePathDataEntry(Method[] methods, Object analysisInstance)
            throws IllegalAccessException, InvocationTargetException {
        PagePathDataEntry pagePathDataEntry = new PagePathDataEntry();

        for (Method method : methods) {
            if (method.getName().equals("sectionCode")) {
                pagePathDataEntry.setSectionCode((String) method.invoke(analysisInstance));
            } else if (method.getName().equals("pageCode")) {
                pagePathDataEntry.setPageCode((String) method.invoke(analysisInstance));
            } else if (method.getName().equals("areaCode")) {
                pagePathDataEntry.setAreaCode((String) method.invoke(analysisInstance));
            } else if (method.getName().equals("navCode")) {
                pagePathDataEntry.setNavCode((String) method.invoke(analysisInstance));
            }
        }
        return pagePathDataEntry;
    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

}
