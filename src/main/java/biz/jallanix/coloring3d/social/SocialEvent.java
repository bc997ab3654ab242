/*
 * Holds the outcome of a social action, a success flag and an error message, which toString prints
 * with the runtime subclass name.
 */
package biz.jallanix.coloring3d.social;

public class SocialEvent {
    public boolean succes;
    public String error;

    public SocialEvent(boolean succes, String error) {
        this.succes = succes;
        this.error = error;
    }

    @Override
    public String toString() {
        return String.format("%s -> success: %s error:%s", getClass().getSimpleName(), succes,  error);
    }
}
