package com.zhihu.matisse.engine.impl;

/**
 * Stand-in for Matisse's GlideEngine (the image loader of Matisse's own grid). This build opens
 * the system picker, which loads its own thumbnails, so the engine is only the caller's choice
 * kept with the selection.
 */
public class GlideEngine {

    @Override
    public String toString() {
        return "GlideEngine";
    }
}
