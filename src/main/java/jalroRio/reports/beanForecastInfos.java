/*
 * Holds one time slot's scheduled and actual agent counts and call figures for a group. Instances
 * sort by their HH:MM key, which lets a report list slots in time order.
 */
package jalroRio.reports;

public class beanForecastInfos implements Comparable {
    public String key = "";      // HH:MM
    public String grp_dbid = "";

    // scheduled
    public int nb_agts_login_shed = 0;
    public int nb_agts_phone_shed = 0;
    public int nb_agts_break_shed = 0;
    public int nb_agts_lunch_shed = 0;
    public int nb_agts_training_shed = 0;
    public int nb_agts_coaching_shed = 0;
    public int nb_agts_absent_shed = 0;
    public int nb_agts_quit_shed = 0;
    public int nb_agts_shrinkage_shed = 0;
    public int aht_shed = 0;
    public int nb_calls_shed = 0;

    // actual (secondes)
    public int nb_agts_login_actu = 0;
    public int nb_agts_break_actu = 0;
    public int nb_agts_lunch_actu = 0;
    public int nb_agts_training_actu = 0;
    public int nb_agts_coaching_actu = 0;
    public int nb_agts_others_actu = 0;
    public int nb_agts_absent_actu = 0;
    public int nb_agts_quit_actu = 0;
    public int nb_calls_actu = 0;

    public int tot_wrap_time = 0;
    public int tot_in_out_time = 0;
    public int tot_hold = 0;

    /**
     * Plain string order matches time order only while both parts stay zero-padded to two digits.
     * For example, "09:30" sorts before "10:00", but an unpadded "9:30" would sort after it.
     */
    public int compareTo(Object arg0) {
        return key.compareTo(((beanForecastInfos) arg0).key);
    }
}
