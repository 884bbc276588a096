/*
 * Runnable that the engine's Handler posts to call redraw, which repaints and posts this task
 * again while the wallpaper stays visible.
 */
package com.draneria.spg.extras.wallpaper;

class RedrawTask implements Runnable {
    final ImageEngine engine;

    RedrawTask(ImageEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.redraw();
    }
}
