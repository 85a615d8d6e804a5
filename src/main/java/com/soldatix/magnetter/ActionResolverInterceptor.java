/*
 * Wraps a platform ActionResolver and forwards every call to it unchanged, except that
 * handleRateUs also dispatches a RateUsHandledInfo event. App installs it around the resolver it
 * receives, so code going through App.getActionResolver gets that event.
 */
package com.soldatix.magnetter;

import com.soldatix.magnetter.events.RateUsHandledInfo;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.VideoAdListener;
import com.soldatix.magnetter.external.playservices.CloudServices;

class ActionResolverInterceptor implements ActionResolver {

    private final ActionResolver actionResolver;

    public ActionResolverInterceptor(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public boolean isAdLoaded() {
        return actionResolver.isAdLoaded();
    }

    @Override
    public void playAd(VideoAdListener listener) {
        actionResolver.playAd(listener);
    }

    @Override
    public CloudServices getCloudServices() {
        return actionResolver.getCloudServices();
    }

    /**
     * The event is dispatched after the delegate call returns, and only if that call does not
     * throw.
     */
    @Override
    public void handleRateUs() {
        actionResolver.handleRateUs();
        RateUsHandledInfo.dispatch();
    }

    @Override
    public void navigateToAppUpdate() {
        actionResolver.navigateToAppUpdate();
    }

    @Override
    public String getUUID() {
        return actionResolver.getUUID();
    }

}
