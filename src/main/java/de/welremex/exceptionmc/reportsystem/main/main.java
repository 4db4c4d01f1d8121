/*
 * Starts the report plugin: loads the reasons, registers both commands and itself as listener, and
 * holds the state they share. The static fields are read directly by the command classes and by
 * reportReasons, which also reaches the data folder through plugin.
 */
package de.welremex.exceptionmc.reportsystem.main;

import de.welremex.exceptionmc.reportsystem.commands.jumpto;
import de.welremex.exceptionmc.reportsystem.commands.report;
import de.welremex.exceptionmc.reportsystem.methods.reportReasons;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class main extends Plugin implements Listener {
	public static main plugin;

	/**
	 * Prefix put in front of almost every message; the § codes are Minecraft colour codes.
	 */
	public static final String pre = "§8» §4Report§8 ┃§7 ";

	/**
	 * Players currently logged into the report system. Only those receive reports. Commands change it
	 * from several threads.
	 */
	public static CopyOnWriteArrayList<ProxiedPlayer> loggedIn = new CopyOnWriteArrayList<ProxiedPlayer>();	
	/**
	 * Filled once at enable by reportReasons.onLoadReasons; it stays empty on the run in which the
	 * config file is first created.
	 */
	public static ArrayList<String> Reasons = new ArrayList<String>();
	
	public void onEnable() {
		// Must come before onLoadReasons, which reads main.plugin to find the data folder.
		plugin = this;
		reportReasons.onLoadReasons();
		getProxy().getPluginManager().registerCommand(this, new jumpto("khjsdzfghsjdzgjuahsgjhdsagfjhgsdfjhgssjhdfjenbvbrjhsgfszdgfjhgesr"));
		getProxy().getPluginManager().registerCommand(this, new report("report"));
		// Without this registration onDisconnect would never be called.
		getProxy().getPluginManager().registerListener(this, this);
		System.out.println("§5---------------------------------------------------------------------");
		System.out.println("");
		System.out.println(pre + "§5Das Plugin wurde erfolgreich geladen und ist nun einsatzbereit!");
		System.out.println(pre + "§5Plugin by Sample Author");
		System.out.println("");
		System.out.println("§5---------------------------------------------------------------------");
	}

	@EventHandler
	public void onDisconnect(PlayerDisconnectEvent e) {
		// A player who rejoins therefore starts logged out of the report system.
		loggedIn.remove(e.getPlayer());
	}
}
