// Stand-in for ARouter's provider interface, because the served router cannot find routes under
// this host (see launcher/ARouter).
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    /**
     * Called once, when the router creates the provider.
     */
    void init(Context context);
}
