package adapter;

/**
 * The rows of the ticket list.
 */
public class CraneNotificationHolder {

    /**
     * One expiry date of the free-play tickets and how many tickets expire then.
     */
    public static class CraneNotificationItem {
        public String date;
        public boolean enabled;
        public int count;

        public CraneNotificationItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public CraneNotificationItem setCount(int count) {
            this.count = count;
            return this;
        }
    }
}
