/*
 * Runnable that calls start on its activity's frameAnimation each time it runs. It holds no state
 * beyond that activity.
 */
package com.vallemex.photo;

final class CollectionScreenAnimationStarter implements Runnable {
    final CollectionScreenActivity activity;

    CollectionScreenAnimationStarter(CollectionScreenActivity collectionScreenActivity) {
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
