package fr.jalvero.FishingTournament;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 *  Call necessary methods depending on the situation
 */
public class FTMessage {

    /**
     * Used only for server-wide broadcasts and the initial config read. Errors are shown in
     * DARK_PURPLE and confirmations in GREEN.
     */
    private FishingTournament plugin;

    // importation du caractère 0 de la ligne "messages.lang"
    private char lang;

    /**
     * All texts below are fixed in the constructor. A new messages.lang value only shows once a
     * new FTMessage is built, which is why langchanged asks for a reload or restart.
     */
    private String yourscore;
    private String player;
    private String fishcaught;
    private String noperm;
    private String areadefined;
    private String noareadefined;
    private String area;
    private String removed;
    private String areanotexist;
    private String inprogress;
    private String begins;
    private String over;
    private String fishlimitset;
    private String invalid;
    private String reset;
    private String reward;
    private String added;
    private String rewardnotexist;
    private String laststats;
    private String poisson;
    private String nostats;
    private String listarea;
    private String listrew;
    private String norew;
    private String langchanged;
    private String haswon;
    private String nowe;
    private String notournament;
    private String timelimitset;
    private String howmanytime;
    private String howmanyfish;

    /**
     * Reads messages.lang once. Only the first character is compared, so any value starting with a
     * lowercase 'f' selects French. Anything else, including an uppercase 'F', gives English.
     */
    public FTMessage(FishingTournament plugin)
    {
        this.plugin = plugin;
        // importation du caractère 0 de la ligne "messages.lang"
        this.lang = plugin.getConfig().get("messages.lang").toString().charAt(0);

        switch (lang)
        {
            // si la valeur est égale à f (pour français)
            case 'f':
                // Each branch must fill every field. A field left unset stays null and is printed
                // as "null" when concatenated.
                this.yourscore = "Votre score : ";
                this.player = "Le joueur ";
                this.fishcaught = " vient d'attraper un poisson !";
                this.noperm = "Vous n'avez pas la permission de faire ceci !";
                this.areadefined = "Zone de pêche définie : ";
                this.noareadefined = "Pas de zone de pêche définie !";
                this.area = "La zone de pêche ";
                this.removed = " a été supprimée !";
                this.areanotexist = "La zone de pêche spécifiée n'existe pas !";
                this.inprogress = "Un tournoi de pêche est déjà en cours !";
                this.begins = "Un tournoi de pêche commence dans la zone ";
                this.over = "Le tournoi de pêche est terminé !";
                this.invalid = "Argument invalide !";
                this.reset = "Les statistiques ont été remises à zéro !";
                this.reward = "La récompense ";
                this.added = " a été ajoutée !";
                // This second assignment replaces the area wording, so in French both
                // sendAreaRemoved and sendRewardRemoved show " a été retirée !".
                this.removed = " a été retirée !";
                this.rewardnotexist = "La récompense spécifiée n'existe pas !";
                this.laststats = "Dernières statistiques : ";
                /*
                 * String temporaire servant à mettre le "s" lorsque le joueur
                 *  a attrapé plus d'un poisson
                 */
                this.poisson = " poisson(s).";
                this.nostats = "Pas de statistiques disponibles !";
                this.listarea = "Liste des zones : ";
                this.listrew = "Liste des récompenses : ";
                this.norew = "Pas de récompense définie !";
                this.langchanged = "La langue a été changée, mais vous devez recharger ou redémarrer votre serveur pour voir les textes dans la bonne langue !";
                this.haswon = " a gagné le tournoi de pêche !";
                this.notournament = "Il n'y pas de tournoi en cours !";
                this.nowe = "WorldEdit est désactivé !!!";
                this.fishlimitset = "Limite de poissons configurée !";
                this.timelimitset = "Limite de temps configurée !";
                this.howmanytime = " minute(s) restante(s) !";
                this.howmanyfish = " poisson(s) à attraper pour gagner le tournoi !";
                break;
            // pour toutes les autres valeurs (par défaut : english)
            default:
                // English branch, also used for any language code other than French.
                this.yourscore = "Your score : ";
                this.player = "The player ";
                this.fishcaught = " has just caught a fish !";
                this.noperm = "You don't have permission to do that !";
                this.areadefined = "Fishing area defined : ";
                this.noareadefined = "No fishing area defined !";
                this.area = "The fishing area ";
                // In English this one text serves both area and reward removals.
                this.removed = " has been removed !";
                this.areanotexist = "The specified area doesn't exist !";
                this.inprogress = "A fishing tournament is already in progress !";
                this.begins = "A fishing tournament begins in the area ";
                this.over = "The fishing tournament is over !";
                this.invalid = "Invalid argument !";
                this.reset = "Stats have been reset !";
                this.reward = "The reward ";
                this.added = " has been added !";
                this.rewardnotexist = "The specified reward doesn't exist !";
                this.laststats = "Last stats : ";
                this.poisson = " fish.";
                this.nostats = "No stats available !";
                this.listarea = "List of areas : ";
                this.listrew = "List of rewards : ";
                this.norew = "No reward defined !";
                this.langchanged = "The language has been changed, but you must reload or restart your server to see the messages in the right language !";
                this.haswon = " has won the fishing tournament !";
                this.notournament = "There is no tournament currently in progress !";
                this.nowe = "WorldEdit is disabled !!!";
                this.fishlimitset = "Fish limit configured !";
                this.timelimitset = "Time limit configured !";
                this.howmanytime = " minutes left !";
                this.howmanyfish = " fish to catch to win the tournament !";
                break;
        }
    }

    /**
     * Sends to the player what is this score
     * @param recipient The player to send message
     * @param score Current score
     */
    public void sendScore(Player recipient,int score)
    {
        // The "+1 !" prefix assumes the score was just incremented. With a score of 4 the English
        // text is "+1 ! Your score : 4.".
        recipient.sendMessage(ChatColor.GREEN + "+1 ! " + yourscore + ChatColor.RED + score + ChatColor.GREEN + ".");
    }

    /**
     * Informs when a fish is catched
     * @param recipient The player to send message
     */
    public void sendFishCaught(Player recipient)
    {
        // Broadcast to every player on the server; recipient only supplies the name of the
        // catcher.
        plugin.getServer().broadcastMessage(ChatColor.GREEN + player + ChatColor.RED + recipient.getName() + ChatColor.GREEN + fishcaught);
    }

    /**
     * Send to the player if he has no permission
     * @param recipient The player to send message
     */
    public void sendPermissionError(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + noperm);
    }

    /**
     * Informs that area has been defined
     * @param recipient The player to send message
     * @param areaName The name of the area
     */
    public void sendAreaDefined(Player recipient,String areaName)
    {
        recipient.sendMessage(ChatColor.GREEN + areadefined + ChatColor.AQUA + areaName + ChatColor.GREEN + " !");
    }

    /**
     * Informs that no tournament area has been set
     * @param recipient The player to send message
     */
    public void sendNoAreaDefined(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + noareadefined);
    }

    /**
     * Informs that an area has been removed
     * @param recipient The player to send message
     * @param areaName The name of the area
     */
    public void sendAreaRemoved(Player recipient,String areaName)
    {
        // Uses the shared removed text, the same one sendRewardRemoved uses.
        recipient.sendMessage(ChatColor.GREEN + area + ChatColor.AQUA + areaName + ChatColor.GREEN + removed);
    }

    /**
     * Informs that the specified area doesn't exists
     * @param recipient The player to send message
     */
    public void sendAreaDoNotExist(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + areanotexist);
    }

    /**
     * Informs if a fishing tournament is already in progress
     * @param recipient The player to send message
     */
    public void sendTournamentInProgress(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + inprogress);
    }

    /**
     * Informs that the tournament begins
     * @param areaName The name of the tournament area
     */
    public void sendTournamentBegins(String areaName)
    {
        // Broadcast to the whole server, unlike the per-player confirmations.
        plugin.getServer().broadcastMessage(ChatColor.GREEN + begins + ChatColor.AQUA + areaName + ChatColor.GREEN + " !");
    }

    /**
     * Informs that the tournament is over
     */
    public void sendTournamentOver()
    {
        plugin.getServer().broadcastMessage(ChatColor.GREEN + over);
    }

    /**
     * Informs when the player write an invalid argument 
     * @param recipient The player to send message
     */
    public void sendInvalid(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + invalid);
    }

    /**
     * Informs when the stats are reset
     * @param recipient The player to send message
     */
    public void sendStatsReset(Player recipient)
    {
        recipient.sendMessage(ChatColor.GREEN + reset);
    }

    /**
     * Informs that a reward is added
     * @param recipient The player to send message
     * @param name The name of the reward
     */
    public void sendRewardAdded(Player recipient,String name)
    {
        recipient.sendMessage(ChatColor.GREEN + reward + ChatColor.AQUA + name + ChatColor.GREEN + added);
    }

    /**
     * Informs that a reward is removed
     * @param recipient The player to send message
     * @param name The name of the reward
     */
    public void sendRewardRemoved(Player recipient,String name)
    {
        // Same removed text as area removal.
        recipient.sendMessage(ChatColor.GREEN + reward + ChatColor.AQUA + name + ChatColor.GREEN + removed);
    }

    /**
     * Informs when the specified reward doesn't exist
     * @param recipient The player to send message
     */
    public void sendRewardDoNotExist(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + rewardnotexist);
    }

    /**
     * Sends the header of the stats list
     */
    public void sendLastStats()
    {
        plugin.getServer().broadcastMessage(ChatColor.GREEN + laststats);
    }
    /**
     * Same header sent to one player only; the overload without a player broadcasts it.
     */
    public void sendLastStats(Player recipient)
    {
        recipient.sendMessage(ChatColor.GREEN + laststats);
    }

    /**
     * Sends the stats of one player
     * @param name The name of the player
     * @param score The number of fish caught by player
     */
    public void sendStats(String name,int score)
    {
        // With a score of 7 the English broadcast reads "name | 7 fish.". The unit text has no
        // singular form.
        plugin.getServer().broadcastMessage(ChatColor.GREEN + name + " | " + ChatColor.RED + score + ChatColor.GREEN + poisson);
    }
    /**
     * Per-player version of the line above, used when one player asks for the stats.
     */
    public void sendStats(Player recipient,String name,int score)
    {
        recipient.sendMessage(ChatColor.GREEN + name + " | " + ChatColor.RED + score + ChatColor.GREEN + poisson);
    }

    /**
     * Informs when there is no current tournament stats
     * @param recipient The player to send message
     */
    public void sendNoStats(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + nostats);
    }
    /**
     * Broadcast variant, used when stats are shown to everyone at the end of a tournament.
     */
    public void sendNoStats()
    {
        plugin.getServer().broadcastMessage(ChatColor.DARK_PURPLE + nostats);
    }

    /**
     * Sends a list of tournament areas
     * @param recipient The player to send message
     * @param list The list of tournament areas
     */
    public void sendListArea(Player recipient,String list)
    {
        // The list arrives already formatted, for example "[a, b]" from a key set, giving "List of
        // areas : [a, b].".
        recipient.sendMessage(ChatColor.GREEN + listarea + ChatColor.AQUA + list + ChatColor.GREEN + ".");
    }

    /**
     * Sends a list of tournament rewards
     * @param recipient The player to send message
     * @param list The list of tournament rewards
     */
    public void sendListRewards(Player recipient,String list)
    {
        recipient.sendMessage(ChatColor.GREEN + listrew + ChatColor.AQUA + list + ChatColor.GREEN + ".");
    }

    /**
     * Informs that there is no tournament reward defined
     * @param recipient The player to send message
     */
    public void sendNoRewardDefined(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + norew);
    }

    /**
     * Informs that the language has been changed and a reload is needed
     * @param recipient The player to send message
     */
    public void sendLangChanged(Player recipient)
    {

        // Only tells the player; the texts in use stay in the old language until a new FTMessage
        // is built.
        recipient.sendMessage(ChatColor.GREEN + langchanged);
    }

    /**
     * Informs that the tournament winner
     * @param winner The tournament winner
     */
    public void sendWinner(String winner)
    {
        // The winner is passed as a name, as FTStats.getTop returns it, not as a Player.
        plugin.getServer().broadcastMessage(ChatColor.RED + winner + ChatColor.GREEN + haswon);
    }

    /**
     * Informs if there is no tournament current in progress
     * @param recipient The player to send message
     */
    public void sendNoTournament(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + notournament);
    }

    /**
     * Informs that the Fish limit is correctly configured
     * @param recipient The player to send message
     */
    public void sendFishLimitSet(Player recipient)
    {
        recipient.sendMessage(ChatColor.GREEN + fishlimitset);
    }

    /**
     * Informs that the time limit is correctly configured
     * @param recipient The player to send message
     */
    public void sendTimeLimitSet(Player recipient)
    {
        recipient.sendMessage(ChatColor.GREEN + timelimitset);
    }

    /**
     * Broadcasts some informations related to the time limit
     * @param time How many minutes left
     */
    public void sendHowManyTime(int time)
    {
        // The time is in minutes, not ticks. For 10 the English text is "10 minutes left !".
        plugin.getServer().broadcastMessage(ChatColor.RED + String.valueOf(time)  + ChatColor.GREEN + howmanytime);
    }

    /**
     * Broadcasts some informations related to the number of fishes
     * @param fishes Number of fishes to catch to win the tournament
     */
    public void sendHowManyFish(int fishes)
    {
        // For 20 the English text is "20 fish to catch to win the tournament !".
        plugin.getServer().broadcastMessage(ChatColor.RED + String.valueOf(fishes) + ChatColor.GREEN + howmanyfish);
    }

    /**
     * Informs when WorldEdit is disabled
     * @param recipient The player to send message
     */
    public void sendNoWE(Player recipient)
    {
        recipient.sendMessage(ChatColor.DARK_PURPLE + nowe);
    }
}
