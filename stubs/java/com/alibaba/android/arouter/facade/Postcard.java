// Stand-in for ARouter's Postcard, because the served router cannot find routes under this host
// (see launcher/ARouter).
package com.alibaba.android.arouter.facade;

import com.alibaba.android.arouter.launcher.ARouter;

public class Postcard {

    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The provider routed at this path, or null when there is none.
     */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
