/*
 * Runnable that delivers a content string to the target's j field when run. Mode 0 passes it to r,
 * while any other mode loads it as an HTML page. The constructor stores the same fields whichever
 * mode is given.
 */
package app.ads;

public final class PageLoadTask implements Runnable {
    public final int mode;
    public final com.google.android.gms.internal.ads.r0_2 target;
    public final String content;

    public PageLoadTask(com.google.android.gms.internal.ads.r0_2 target, String content, int mode) {
        this.mode = mode;
        // Both branches assign identical values, so mode 1 is built no differently from other
        // modes.
        if (mode != 1) {
            this.target = target;
            this.content = content;
            return;
        }
        this.target = target;
        this.content = content;
    }

    @Override
    public final void run() {
        // Mode 0 hands the content over as is; every other mode loads it as an HTML page.
        switch (this.mode) {
            case 0: {
                com.google.android.gms.internal.ads.r0_2 target = this.target;
                String content = this.content;
                target.j.r(content);
                return;
            }
            default: {
                com.google.android.gms.internal.ads.r0_2 target = this.target;
                String content = this.content;
                // Treats the content as markup with text/html type and UTF-8 encoding.
                target.j.loadData(content, "text/html", "UTF-8");
                return;
            }
        }
    }
}
