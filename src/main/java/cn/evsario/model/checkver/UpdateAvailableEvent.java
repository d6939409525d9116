/*
 * Wraps one CheckVerResult so it can be passed along as a single event object.
 */
package cn.evsario.model.checkver;

public class UpdateAvailableEvent {
    public UpdateAvailableEvent(CheckVerResult checkVerResult) {
        this.checkVerResult = checkVerResult;
    }

    public CheckVerResult checkVerResult;
}
