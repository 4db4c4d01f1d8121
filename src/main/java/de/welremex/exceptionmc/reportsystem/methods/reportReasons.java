/*
 * Reads the list of report reasons from Config.yml in the plugin's data folder and appends it to
 * main.Reasons. On a first run it creates the folder and the file, writes six default reasons
 * under "Report System.Reasons" and asks the admin to restart. Must run after main.plugin is set.
 */
package de.welremex.exceptionmc.reportsystem.methods;

import de.welremex.exceptionmc.reportsystem.main.main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class reportReasons {
	
	public static void onLoadReasons() {
		File folder = main.plugin.getDataFolder();
		if (!folder.exists()) {
			// mkdir makes only the last directory level.
			folder.mkdir();
		}
		File file = new File(folder, "Config.yml");
		try {
		// On this path the defaults are written to disk but not added to main.Reasons, so every
		// reason given to /report is rejected until the plugin is loaded again.
		if (!file.exists()) {
				file.createNewFile();
				file.setReadable(true);
				file.setWritable(true);
				file.setExecutable(true);
				ArrayList<String> reasons = new ArrayList<String>();
				reasons.add("Hacking");
				reasons.add("Spamming");
				reasons.add("Bugusing");
				reasons.add("Teaming");
				reasons.add("Spawntrapping");
				reasons.add("Werbung");
				// Loading the new, empty file gives an empty configuration; the dotted key makes a
				// "Report System" section holding "Reasons".
				Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				cfg.set("Report System.Reasons", reasons);
				BungeeCord.getInstance().getConsole().sendMessage(" ");
				BungeeCord.getInstance().getConsole().sendMessage(main.pre + "§4Die Config wurde erstellt. Bitte konfiguriere diese und starte den Server neu, bevor du das Plugin nutzt.");
				BungeeCord.getInstance().getConsole().sendMessage(" ");
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
		}else {
			Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// addAll appends to what the list already holds, so calling this twice would list each
			// reason twice.
			main.Reasons.addAll(cfg.getStringList("Report System.Reasons"));
			System.out.println(main.pre + "Es wurden folgende Gründe geladen: " + main.Reasons);
			// Saving again rewrites the file in the YAML provider's own format.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
		}
		}catch(IOException e) {
			// An I/O error is only printed; main.Reasons keeps whatever it held before.
			e.printStackTrace();
		}
	}
}
