package fr.jalvero.FishingTournament;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Manage rewards for the tournament
 */
public class FTRewards {

    private FishingTournament plugin;
    private FileConfiguration config;
    private FTMessage message;
    private FTStats stats;

    /**
     * FTMessage and FTStats are read once here, so the plugin must have created them before this
     * object.
     */
    public FTRewards(FishingTournament plugin){
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.message = plugin.getFTMessage();
        this.stats = plugin.getFTStats();
    }

    /**
     * Add one reward
     * @param name Name of the specified reward
     * @param id Item ID
     * @param quantity Quantity of item
     */
    public void addReward(String name,String id,String quantity)
    {
        // Both values are parsed before anything is written. A non-numeric argument throws
        // NumberFormatException and leaves the config unchanged.
        int itemId = Integer.parseInt(id);
        int qu = Integer.parseInt(quantity);

        // Stocker le nom de la récompense entre la chaine de
        // caractère "rewards." et "."
        String path = "rewards." + name + ".";

        // Stored as rewards.<name>.id and rewards.<name>.q, the keys giveReward reads back. A
        // reward with the same name is overwritten.
        config.set(path + "id",itemId);
        config.set(path + "q",qu);
        plugin.saveConfig();
    }

    /**
     * Remove one reward
     * @param name Name of the specified reward
     * @return true if the reward is successfully remove
     */
    public Boolean remReward(String name)
    {
        // Stocker le nom de la récompense après la chaine de
        // caractère "rewards."
        String path = "rewards." + name;

        // on vérifie que le chemin existe
        if(config.isSet(path)){
            // si le chemin de cette récompense existe,
            // alors on le supprime
            config.set(path, null);
            // on sauvegarde les données sur file
            plugin.saveConfig();
            return true;
        }else{
            // sinon, on retourne la valeur "false"
            return false;
        }
    }

    /**
     * Send the list of rewards
     * @param recipient The player to send message
     */
    public void getListReward(Player recipient)
    {
        // Stocker le nom de la chaine "rewards."
        String path = "rewards.";
        // The key set prints as "[a, b]", or "[]" when empty, so a length over 2 means at least
        // one reward. The rewards section must exist.
        String list = config.getConfigurationSection(path).getKeys(false).toString();

        if(list.length() > 2)
        {
            message.sendListRewards(recipient, list);
        }else
        {
            message.sendNoRewardDefined(recipient);
        }
    }

    /**
     * Give the rewards at winner player
     */
    public void giveReward()
    {
        // On récupère le nom du premier du classement
        Player winner = plugin.getServer().getPlayerExact(stats.getTop());
        if (winner == null) return;

        // Stocker le nom de la chaîne "rewards."
        String path = "rewards.";
        // getPlayerExact finds only online players: a winner who has logged off gets nothing. Every
        // configured reward is given.
        Set<String> keys = config.getConfigurationSection(path).getKeys(false);
        List<String> rewards =  new ArrayList<String>(keys);
        ArrayList<Integer> items = new ArrayList<Integer>();
        ArrayList<Integer> quantity = new ArrayList<Integer>();

        for(int i=0; i<rewards.size(); i++){
            items.add(config.getInt(path + rewards.get(i) + ".id"));
            quantity.add(config.getInt(path + rewards.get(i) + ".q"));
            // Uses the numeric item id constructor. A missing id or q key reads as 0.
            winner.getInventory().addItem(new ItemStack(items.get(i),quantity.get(i)));
        }
    }
}
