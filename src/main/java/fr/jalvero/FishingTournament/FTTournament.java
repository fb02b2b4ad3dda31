package fr.jalvero.FishingTournament;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.NoSuchElementException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Handle the tournament itself
 */
public class FTTournament {

    private FishingTournament plugin;
    private FileConfiguration config;
    private FTMessage message;
    private FTStats stats;
    /**
     * Corners of the loaded area. Both are null when no tournament is running, which isEmpty and
     * startWeeklyScheduler rely on.
     */
    private Location min=null, max=null;

    public FTTournament(FishingTournament plugin)
    {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.message = plugin.getFTMessage();
        this.stats = plugin.getFTStats();
        plugin.getFTRewards();
    }

    public Selection getSelection(Player player)
    {
        // Assumes the WorldEdit plugin is loaded; the lookup result is cast directly.
        WorldEditPlugin worldEditPlugin = (WorldEditPlugin) plugin.getServer().getPluginManager().getPlugin("WorldEdit");
        return worldEditPlugin.getSelection(player);
    }

    /**
     * Start the tournament and get fishing area and scheduler
     * configuration
     * @param area Name of the fishing area
     */
    public void start(String area)
    {
        // Stats are cleared at start, not at stop, so the last results stay readable until the
        // next tournament.
        stats.reset();
        // Missing coordinate keys read as 0.
        String world = config.getString(plugin.path_areas + area + ".world");
        World bukkitWorld = plugin.getServer().getWorld(world);
        double xmin = config.getDouble(plugin.path_areas + area + ".xmin");
        double ymin = config.getDouble(plugin.path_areas + area + ".ymin");
        double zmin = config.getDouble(plugin.path_areas + area + ".zmin");
        double xmax = config.getDouble(plugin.path_areas + area + ".xmax");
        double ymax = config.getDouble(plugin.path_areas + area + ".ymax");
        double zmax = config.getDouble(plugin.path_areas + area + ".zmax");
        this.min = new Location(bukkitWorld,xmin,ymin,zmin);
        this.max = new Location(bukkitWorld,xmax,ymax,zmax);

        message.sendTournamentBegins(area);
        FTScheduler scheduler = plugin.getFTScheduler();

        // getTimeLimit reloads the limit from config and returns ticks, while the broadcast uses
        // minutes: 10 minutes is 12,000 ticks.
        if(scheduler.getTimeLimit() != 0){
            // Get scheduler from FTScheduler and start it
            scheduler.startScheduler();
            message.sendHowManyTime(scheduler.getTimeLimitMinutes());
        }

        if(scheduler.getFishLimit() != 0){
            message.sendHowManyFish(scheduler.getFishLimit());
        }
    }

    /**
     * Stop the tournament, reset the area and tournament stats,
     * and give the reward to winner
     */
    public void stop()
    {
        // Clearing the corners first makes isEmpty true again; isInside needs them set.
        this.min=null;
        this.max=null;
        message.sendTournamentOver();
        stats.getAll();
        // getTop throws NoSuchElementException when nobody caught a fish. Then neither the winner
        // message nor the rewards are sent.
        try {
            message.sendWinner(stats.getTop());
            plugin.getFTRewards().giveReward();
        } catch (NoSuchElementException e) { }
    }

    /**
     * Create a fishing area in the scope of two points separate of diagonal
     * @param path The path in the configuration file
     * @param world The specified world
     * @param selection The selection created via WorldEdit
     */
    public void saveArea(String path, World world, Selection selection)
    {
        BlockVector min = selection.getNativeMinimumPoint().toBlockVector();
        BlockVector max = selection.getNativeMaximumPoint().toBlockVector();

        config.set(path+"world",world.getName());
        config.set(path+"xmin",min.getX());
        // Height is forced to 0..256 so the whole column counts, whatever heights were selected.
        // Only x and z come from the selection.
        config.set(path+"ymin",0); // Force la hauteur à 0 et 256
        config.set(path+"zmin",min.getZ());
        config.set(path+"xmax",max.getX());
        config.set(path+"ymax",256);
        config.set(path+"zmax",max.getZ());

        plugin.saveConfig();
    }

    /**
     * Remove the specified fishing area
     * @param path The path
     */
    public void removeArea(String path)
    {
        // Setting null removes the whole section under path.
        config.set(path, null);
        plugin.saveConfig();
    }

    /**
     * Send to player list of fishing areas
     * @param recipient The player to send message
     */
    public void getListArea(Player recipient)
    {
        String path = "areas";
        // Same "[]" length check as the reward list. The areas section must exist.
        String list = config.getConfigurationSection(path).getKeys(false).toString();

        if(list.length() > 2)
        {
            message.sendListArea(recipient, list);
        }else{
            message.sendNoAreaDefined(recipient);
        }
    }

    /**
     * Check if the player is inside the fishing area
     * @param loc The player location
     * @return true if the player is inside the fishing area
     */
    public boolean isInside(Location loc)
    {

        // Needs a started tournament, because min and max must not be null here.
        Location corner1 = this.min;
        Location corner2 = this.max;

        double x = 0, y = 0, z = 0;
        double xMax = 0, yMax = 0, zMax = 0;
        double xMin = 0, yMin = 0, zMin = 0;

        x = loc.getX();
        y = loc.getY();
        z = loc.getZ();

        // Taking the min and max on each axis makes the order of the two corners irrelevant.
        xMin = Math.min(corner1.getX(), corner2.getX());
        xMax = Math.max(corner1.getX(), corner2.getX());
        yMin = Math.min(corner1.getY(), corner2.getY());
        yMax = Math.max(corner1.getY(), corner2.getY());
        zMin = Math.min(corner1.getZ(), corner2.getZ());
        zMax = Math.max(corner1.getZ(), corner2.getZ());

        // on vérifie que le joueur soit à l'intérieur de la zone
        // et que le nom du monde corresponde à celui de la zone
        if ( (x >= xMin && x <= xMax) &&
                (y >= yMin && y <= yMax) &&
                (z >= zMin && z <= zMax) &&
                (loc.getWorld().equals(this.min.getWorld())) )
        {
            return true;
        }else
            return false;
    }

    /**
     * Check the option "messagewhenfishcaught" related to informations
     * broadcast message
     * @return True if informations broadcast message is enabled 
     */
    public boolean isMessageSet()
    {
        if (config.getBoolean(plugin.path_messagewhenfishcaught))
            return true;
        else
            return false;
    }

    /**
     * Check if min & max variable are not set
     * @return True if no tournament area is loaded
     */
    public boolean isEmpty()
    {
        if (min == null && max == null) {
            return true;
        } else {
            return false;
        }
    }
}
