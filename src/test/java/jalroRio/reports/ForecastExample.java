package jalroRio.reports;

/**
 * Example: prints the forecast of an agent group for one day, slot by slot.
 * Usage: ForecastExample GROUP_DBID YYYY-MM-DD
 */
public class ForecastExample {
    public static void main(String[] args) {
        beanForecastReport report = new beanForecastReport();
        // Both arguments are read without checks. With fewer than two, args[0] or args[1] throws
        // ArrayIndexOutOfBoundsException.
        String result = report.buildForecastForPeriod(args[0], args[1]);
        System.out.println("Forecast of group " + report.getGroupName(args[0]) + " (" + args[0] + ") on " + args[1] + ": " + result);
        System.out.println("slot   login(sched)  phone(sched)  calls(sched)  login(actual s)  calls(actual)");
        for (Object o : report.m_vAllData) {
            // Every element is cast, so anything other than beanForecastInfos throws
            // ClassCastException.
            beanForecastInfos f = (beanForecastInfos) o;
            System.out.printf("%s  %12d  %12d  %12d  %15d  %13d%n", f.key, f.nb_agts_login_shed,
                f.nb_agts_phone_shed, f.nb_calls_shed, f.nb_agts_login_actu, f.nb_calls_actu);
        }
    }
}
