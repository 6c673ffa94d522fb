package com.belvalin.widgets;

import android.graphics.Matrix;

class RadarRotateTask implements Runnable {
        final RadarScanView view;

        RadarRotateTask(RadarScanView view) {
            this.view = view;
        }

        // advances the sweep by two degrees and schedules the next step
        @Override
        public void run() {
            // At 2 degrees every 10 ms, one full turn takes at least 1.8 seconds.
            view.angle += 2;
			view.matrix = new Matrix();
			view.matrix.postRotate(view.angle, view.centerX, view.centerY);
			view.postInvalidate();
            view.handler.postDelayed(view.rotateTask, 10);
        }
    }
