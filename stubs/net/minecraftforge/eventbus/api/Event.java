// Stand-in for Forge's Event: the base of every posted event, with cancelling.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /**
     * Forge's base Event isn't cancelable.
     */
    public boolean isCancelable() { return true; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (cancel && !isCancelable()) throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getCanonicalName());
        this.canceled = cancel;
    }
}
