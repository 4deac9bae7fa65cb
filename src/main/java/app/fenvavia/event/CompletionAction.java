/*
 * Passes the owning event's name to ApiRequest.complete each time this Rx action is run.
 */
package app.fenvavia.event;

import io.reactivex.functions.Action;

import unnamed.ApiRequest;

class CompletionAction implements Action {

    final BaseEvent owner;

    CompletionAction(BaseEvent owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiRequest.complete((Object) owner.getEventName());
    }
}
