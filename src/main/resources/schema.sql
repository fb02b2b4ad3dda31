-- The table that FishPlugin.saveStats fills with the last tournament's scores: one row a player.
CREATE TABLE IF NOT EXISTS last_statistics (
	player VARCHAR(16) NOT NULL,
	score INT NOT NULL
);
