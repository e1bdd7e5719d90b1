/*
 * Holds one agent's report figures: identity strings, duration totals in seconds, event counts and
 * a vector of per-reason not-ready rows. Callers fill the public fields directly, and the two
 * helpers turn seconds and doubles into display text.
 */
package jalroRio.reports;

import java.util.Vector;

public class beanAgentGlobalInfo {
    public String agent_id = "";
    public String first_name = "";
    public String last_name = "";

    public String time = "";
    public String datehour = "";
    public boolean otherMonthYear = false;

    public long Scheduled = 0;  //secondes
    public long totalLoginTime = 0; //secondes
    public long totalNotReadyTime = 0; //secondes
    public long totalTalkTimeInbound = 0; //secondes
    public long totalTalkTimeOutbound = 0; //secondes
    public long totalWaitTime = 0; //secondes
    public long totalWrapUpInTime = 0; //secondes
    public long totalWrapUpOutTime = 0; //secondes
    public long totalHoldTime = 0; //secondes
    public long totalSingleTransfer = 0; //secondes
    public long totalTwoStepTranfer = 0; //secondes
    public long non_prod_wrap = 0; //secondes
    public long non_prod_nrr = 0; //secondes

    public int n_login = 0;
    public int n_NotReady = 0;
    public int n_Inbound = 0;
    public int n_Outbound = 0;
    public int n_Wait = 0;
    public int n_Wrap_In_up = 0;
    public int n_Wrap_Out_up = 0;
    public int n_hold = 0;
    public int n_single_transfer = 0;
    public int n_two_step_transfer = 0;
    public int n_yes = 0;
    public int n_no = 0;

    public Vector NRR_vector = new Vector(); // name, count, HH:MM:SS, percentage for each not ready reason

    /**
     * Negative input yields all zeros. Hours are padded to at least two digits but not wrapped at
     * 24, so 90061 seconds gives 25 hours, 61 left, hence "25:01:01". Minutes and seconds are
     * always two digits.
     */
    public String buildReadableTime(long seconds) {
        if (seconds < 0) return "00:00:00";
        String hours = Long.toString(seconds / 3600);
        return (hours.length() < 2 ? "0" + hours : hours) + String.format(":%02d:%02d", (seconds % 3600) / 60, seconds % 60);
    }

    public String formatDecimalDouble(double inval, int decimals) {
        // Locale.US fixes the decimal separator as a dot whatever the default locale is. The
        // precision is spliced into the pattern, so formatDecimalDouble(12.5, 2) builds "%.2f" and
        // returns "12.50".
        return String.format(java.util.Locale.US, "%." + decimals + "f", inval);
    }
}
