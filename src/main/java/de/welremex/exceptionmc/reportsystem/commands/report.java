/*
 * Handles the report command for players on the proxy; any other sender is ignored. With no
 * arguments, a player with the reportsystem.notify permission toggles their membership in
 * main.loggedIn and the other members are told. Without that permission, or with a wrong argument
 * count, the player gets the usage text and the list from main.Reasons. With two arguments, the
 * target must be online and not the sender, and the reason must be in main.Reasons. Each member of
 * main.loggedIn then gets a report whose last line can be clicked to run the command main
 * registers for jumping to the target.
 */
package de.welremex.exceptionmc.reportsystem.commands;

import de.welremex.exceptionmc.reportsystem.main.main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class report extends Command {
	public report(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			if(args.length == 0) {
				if(p.hasPermission("reportsystem.notify")) {
					if(!main.loggedIn.contains(p)) {
						// The members are told before p is added, so p never gets their own login
						// notice; on logout p is removed first for the same reason.
						for (ProxiedPlayer logged : ProxyServer.getInstance().getPlayers()) {
							if(main.loggedIn.contains(logged)) {
								logged.sendMessage(main.pre + "§8" + p.getName() + " §7hat sich in das Report System §aeingeloggt!");
							}
						}
						p.sendMessage(main.pre + "Du hast dich ins Report System §aeingeloggt!");
						main.loggedIn.add(p);
						p.sendMessage(main.pre + "Es sind folgende Spieler ins Report System eingeloggt:");
						// p was added just before, so the list includes p.
						for(ProxiedPlayer logged : main.loggedIn) {
							p.sendMessage(main.pre + "- " + logged);
						}
					}else {
						main.loggedIn.remove(p);
						p.sendMessage(main.pre + "Du hast dich aus dem Report System §4ausgeloggt!");
						for(ProxiedPlayer logged : ProxyServer.getInstance().getPlayers()) {
							if(main.loggedIn.contains(logged)) {
								logged.sendMessage(main.pre + "§8" + p.getName() + " §7hat sich aus dem Reportsystem §4ausgeloggt!");
							}
						}
					}
				}else {
					p.sendMessage(main.pre + "Bitte nutze /Report [Spieler] [Grund]!");
					p.sendMessage(main.pre + "§7Gründe:");
					p.sendMessage(main.pre + "§7" + main.Reasons);
				}
			}else {
				// Only exactly two words are accepted, e.g. "/report Steve hacking" gives target
				// Steve and reason "hacking"; "/report Steve kill aura" gets the usage text.
				if (args.length == 2) {
					ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
					String reason = "";
					// Each pass clears reason first, so only the last argument is kept, which with
					// two arguments is args[1].
					for (int i = 1; i < args.length; i++) {
						reason = "";
						reason += args[i];
					}
					if (target != null) {
						if (p.getName() != target.getName()) {
							// e.g. "hacking" is shown to everyone as "HACKING".
							String upperReason = reason.toUpperCase();
							// Case-insensitive match against each configured reason. The reason is
							// shown upper-cased afterwards.
							if(main.Reasons.stream().anyMatch(reason::equalsIgnoreCase)) {
								p.sendMessage(main.pre + "Du hast den Spieler §8" + target.getName() + " §7für §8" + upperReason + " §7reportet!");
								p.sendMessage(main.pre + "Das Missbrauchen dieses Commands kann zu einem Ban führen!");
								// Only players currently in loggedIn get the report, not every
								// holder of the notify permission.
								for (ProxiedPlayer team : main.loggedIn) {
									TextComponent message = new TextComponent();
									TextComponent message2 = new TextComponent();
									TextComponent message3 = new TextComponent();
									message.setText(main.pre + "Der Spieler §8" + target.getName() + " §7wurde von §8" + p.getName() + " §7reportet.");
									message2.setText(main.pre + "Grund: §8" + upperReason);
									message3.setText(main.pre + "[Klicke hier um zu ihm zu springen]");
									// Clicking runs the command registered in main under this same
									// name, with the target's name as its argument.
									message3.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/khjsdzfghsjdzgjuahsgjhdsagfjhgsdfjhgssjhdfjenbvbrjhsgfszdgfjhgesr " + target.getName()));
									team.sendMessage(message);
									team.sendMessage(message2);
									team.sendMessage(message3);
								}
							} else {
								p.sendMessage(main.pre + "Bitte nutze /Report [Spieler] [Grund]!");
								p.sendMessage(main.pre + "§7Gründe:");
								p.sendMessage(main.pre + "§7" + main.Reasons);
							}
						} else {
							p.sendMessage(main.pre + "Du kannst dich nicht selbst reporten!");
							return;
						}
					} else {
						p.sendMessage(main.pre + "Der angegebene Spieler ist nicht online!");
						return;
					}
				} else {
					p.sendMessage(main.pre + "Bitte nutze /Report [Spieler] [Grund]!");
					p.sendMessage(main.pre + "§7Gründe:");
					p.sendMessage(main.pre + "§7" + main.Reasons);
				}
			}
		}
	}
}
