/*
 * Event reporting an update status.
 */
package com.telnevo.shaderpaper.events;

public class UpdateCheck {

    public enum UpdateStatus{ CHECK, AVAILABLE, NOUPDATES}
    public UpdateStatus status;

    public UpdateCheck(UpdateStatus status) {
        this.status = status;
    }

    /**
     * The no-argument form starts in the CHECK state.
     */
    public UpdateCheck(){
        status = UpdateStatus.CHECK;
    }

}
