package fr.jalvero.FishingTournament;

import java.util.ArrayList;
import java.util.Collections;

import org.bukkit.entity.Player;

/**
 * Manage stats of the current (or last) tournament
 */
public class FTStats {

    /**
     * Parallel lists: names.get(i) and scores.get(i) belong to the same player. Every change must
     * keep both lists aligned.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<Integer> scores = new ArrayList<Integer>();

    private FTMessage message;

    public FTStats(FishingTournament plugin)
    {
        this.message = plugin.getFTMessage();
    }

    /**
     * Adds a player on array list
     * @param player Specified player
     */
    public void addPlayer(Player player)
    {
        // A new entry already counts one fish. There is no duplicate check, so callers check
        // hasPlayer first.
        this.names.add(player.getName());
        this.scores.add(1);
    }

    /**
     * Verify if a player is already registered on
     * array list
     * @param player Specified player
     * @return true if the player is found
     */
    public Boolean hasPlayer(Player player)
    {
        if (this.names.contains(player.getName()))
            return true;
        return false;
    }

    /**
     * Add 1 fish to score related to the player
     * @param player Specified player
     */
    public void addToScore(Player player)
    {
        // The player must be registered, otherwise lastIndexOf returns -1 and get throws.
        int index = this.names.lastIndexOf(player.getName());
        this.scores.set(index,this.scores.get(index) + 1);
    }

    /**
     * Get the number of catched fish
     * @param player Specified player
     * @return Number of fish
     */
    public int getScore(Player player)
    {
        int index = this.names.lastIndexOf(player.getName());
        return this.scores.get(index);
    }

    /**
     * Send names and scores of all players
     * @param recipient The player to send message
     */
    public void getAll(Player recipient)
    {
        if(!names.isEmpty())
        {
            message.sendLastStats(recipient);
            for(int i=0;i<names.size();i++)
                message.sendStats(recipient,names.get(i),scores.get(i));
        }else{
            message.sendNoStats(recipient);
        }
    }

    public void getAll()
    {
        // Broadcast version of getAll, used by stop() so that everyone sees the final scores.
        if(!names.isEmpty())
        {
            message.sendLastStats();
            for(int i=0;i<names.size();i++)
                message.sendStats(names.get(i),scores.get(i));
        }else{
            message.sendNoStats();
        }
    }

    /**
     * Search for the first player of ranking
     * @return return the name of player
     */
    public String getTop()
    {
        // On a tie the player added last wins. With no players Collections.max throws
        // NoSuchElementException, which stop() catches.
        return names.get(scores.lastIndexOf(Collections.max(scores)));
    }

    /**
     * Reset the stats of the tournament, clean all elements of
     * array list
     */
    public void reset()
    {
        this.names.clear();
        this.scores.clear();
    }
}
