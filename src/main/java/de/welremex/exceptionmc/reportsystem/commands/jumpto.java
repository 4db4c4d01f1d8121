package de.welremex.exceptionmc.reportsystem.commands;

import de.welremex.exceptionmc.reportsystem.main.main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * The hidden command behind the click in a report: takes the team member to the server of the
 * player named as its one argument.
 */
public class jumpto extends Command {
	public jumpto(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (sender instanceof ProxiedPlayer && args.length == 1) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
			if (target != null) {
				ServerInfo server = target.getServer().getInfo();
				p.connect(server);
				p.sendMessage(main.pre + "Du wurdest zu §8" + target.getName() + " §7auf §8" + server.getName() + " §7gesendet!");
			} else {
				p.sendMessage(main.pre + "Der angegebene Spieler ist nicht online!");
			}
		}
	}
}
