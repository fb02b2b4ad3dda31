package fr.jalvero.FishingTournament;

import java.util.Date;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Schedule the tournament with time limit and/or fish limit
 */
public class FTScheduler {

    private FishingTournament plugin;
    private FTTournament tournament;
    private FileConfiguration config;

    /**
     * Cached limits, loaded in the constructor. fishlimit is a count and timelimit is in ticks
     * (minutes × 1200); 0 means no limit.
     */
    private Integer fishlimit = 0;
    private Integer timelimit = 0;
    private int taskId;
    /**
     * Stop moment in ticks since Sunday 0:00, on the same scale as getActualTime.
     */
    private int timestop;

    public FTScheduler(FishingTournament plugin)
    {
        this.plugin = plugin;
        this.tournament = plugin.getFTTournament();
        this.config = plugin.getConfig();

        this.getFishLimit();
        this.getTimeLimit();
    }

    /**
     * Starts the task that stops the tournament once the time limit
     * found in the configuration file is reached
     */
    public void startScheduler()
    {
        setTimeStop();
        // Checks once per second (20 ticks), starting at once. taskId is kept so the task can
        // cancel itself when the stop time is reached.
        taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
            new Runnable()
            {
                @Override
                public void run()
                {
                    if (checkTime()) {
                        tournament.stop();
                        stopScheduler();
                    }
                }
            }
            , 0L, 20L);
    }

    /**
     * Runs every week
     */
    public void startWeeklyScheduler()
    {
        // The weekly task is set up only when repeating is enabled, the configured area exists, no
        // area is loaded and at least one cached limit is non-zero.
        String path = plugin.path_areas + config.getString(plugin.path_weeklytournaments + "area");

        // Rechercher si le mode répétitif est activé
        if (isSetRepeating() && config.isSet(path) && tournament.isEmpty()
                && (fishlimit != 0 || timelimit != 0)){
            System.out.println("[FishingTournament] Weekly fishing tournament is enabled.");
            // The period is 12,096,000 ticks = 7 days × 24 h × 3600 s × 20 ticks. The area name is
            // read again on every run.
            plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            tournament.start(config.getString(plugin.path_weeklytournaments + "area"));
                        }
                    }
                    , getInitialDelay(), 12096000L);
        }else{
            System.out.println("[FishingTournament] Weekly fishing tournament is not enabled.");
        }
    }

    public void stopScheduler()
    {
        plugin.getServer().getScheduler().cancelTask(taskId);
    }

    /**
     * Define the fish limit for tournament
     * @param limit Number of fish
     */
    public void setFishLimit(String limit)
    {
        // parseInt throws before the save for non-numeric input, so the stored limit stays as it
        // was.
        config.set(plugin.path_fishlimit, Integer.parseInt(limit));
        plugin.saveConfig();
    }

    /**
     * Get the fish limit from config.yml
     * @return Actual fish limit
     */
    public Integer getFishLimit()
    {
        // getInt gives 0 for a missing key, meaning no fish limit. The call also refreshes the
        // cached field.
        int limit = config.getInt(plugin.path_fishlimit);
        if (limit != 0) {
            this.fishlimit = limit;
        } else {
            this.fishlimit = 0;
        }
        return fishlimit;
    }

    /**
     * Define the time limit for tournament
     * @param limit Time in minute
     */
    public void setTimeLimit(String limit)
    {
        config.set(plugin.path_timelimit, Integer.parseInt(limit));
        plugin.saveConfig();
    }

    public int getTimeLimitMinutes()
    {
        int limit = config.getInt(plugin.path_timelimit);
        Integer minutes;
        if (limit != 0) {
            minutes = limit;
        } else {
            minutes = 0;
        }
        return minutes;
    }

    /**
     * Get the time limit from config.yml
     * @return Actual time limit
     */
    public Integer getTimeLimit()
    {
        Integer minutes = getTimeLimitMinutes();
        if (minutes != 0) {
            // Minutes to ticks at 20 per second: 5 minutes gives 6000.
            this.timelimit = minutes * 60 *20;
        } else {
            this.timelimit = 0;
        }
        return timelimit;
    }

    /**
     * Check the option "enabled" related to the tournament
     * repetitive mode
     * @return True if tournament is enabled
     */
    public Boolean isSetRepeating()
    {
        if (config.getBoolean(plugin.path_weeklytournaments + "enabled")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the initial delay for repetitive tournament
     * @return Delay in ticks before the start of the tournament
     */
    public int getInitialDelay()
    {
        int start = getTimeStart();
        int now = getActualTime();
        int delay;
        if (start-now < 0) {
            // The start time has already passed this week, so wait until the same time next week.
            // Start Monday 0:00 (1,728,000) and now Tuesday 0:00 (3,456,000) give 12,096,000 −
            // 1,728,000 = 10,368,000 ticks, six days.
            delay = (3600 * 24 * 7 * 20) - (now - start);
        } else {
            delay = start-now;
        }
        return delay;
    }

    /**
     * Get the delay in tick from +0:00:00 sunday to play
     * the tournament
     * @return Delay in tick
     */
    public int getTimeStart()
    {
        // Day 0 is Sunday, matching Date.getDay. A whole week stays below 12,096,000, well inside
        // int range.
        int day = config.getInt(plugin.path_weeklytournaments + "day") * 24 * 3600 *20;
        int hour = config.getInt(plugin.path_weeklytournaments + "hour") * 3600 *20;
        int min = config.getInt(plugin.path_weeklytournaments + "min") * 60 *20;
        return day+hour+min;

    }

    /**
     * Get the actual time in server
     * @return Ticks elapsed since +0:00:00 sunday
     */
    public int getActualTime()
    {
        // Server local wall-clock time converted to ticks. It counts from Sunday 0:00 and starts
        // again from zero every week.
        Date date = new Date();
        int day = date.getDay() * 24 * 3600 * 20;
        int hour = date.getHours() * 3600 * 20;
        int min = date.getMinutes() * 60 * 20;
        int sec = date.getSeconds() * 20;
        return day+hour+min+sec;
    }

    /**
     * Set the time when the tournament have to stop
     */
    public void setTimeStop()
    {
        // Both terms are in ticks, so checkTime compares directly with getActualTime.
        timestop = getActualTime() + getTimeLimit();
    }

    /**
     * Check if the tournament can stop
     * @return True if the stop time is reached
     */
    public boolean checkTime()
    {
        // Based on the clock rather than counted ticks, so server lag does not push the stop back.
        // The week clock starts again from 0 on Sunday: a time before the start is then in the
        // next week.
        int now = getActualTime();
        if (timestop >= 12096000 && now < timestop - getTimeLimit()) {
            now += 12096000;
        }
        if (now >= timestop) {
            return true;
        } else {
            return false;
        }
    }
}
