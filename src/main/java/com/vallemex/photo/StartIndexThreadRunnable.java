package com.vallemex.photo;

final class StartIndexThreadRunnable implements Runnable {
    final CollectionScreenActivity activity;

    StartIndexThreadRunnable(CollectionScreenActivity collectionScreenActivity) {
        this.activity = collectionScreenActivity;
    }

    /**
     * Only starts the screen's frame animation.
     */
    @Override
    public final void run() {
        activity.frameAnimation.start();
    }
}
