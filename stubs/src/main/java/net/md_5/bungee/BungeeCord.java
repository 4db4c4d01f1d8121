/*
 * Stand-in for the BungeeCord proxy, which no registry serves: loads plugins/ with the API's own
 * PluginManager, fakes the players named as arguments (Name@server[:permission,...]), runs input
 * lines "Name /command args" as that sender and prints what a sender is sent as "Name: text".
 * Members that no caller uses do nothing.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = fake(CommandSender.class, "CONSOLE", null, Collections.emptyList());

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BungeeCord proxy = new BungeeCord();
		ProxyServer.setInstance(proxy);
		for (String arg : args) {
			String[] parts = arg.split("[@:]");
			Collection<String> permissions = parts.length > 2 ? Arrays.asList(parts[2].split(",")) : Collections.emptyList();
			proxy.players.put(parts[0].toLowerCase(), fake(ProxiedPlayer.class, parts[0], new String[] {parts[1]}, permissions));
		}
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] parts = line.split(" /", 2);
			CommandSender sender = parts[0].equals("CONSOLE") ? proxy.console : proxy.getPlayer(parts[0]);
			if (sender == null || parts.length < 2) {
				System.out.println("Unknown sender: " + line);
			} else if (!proxy.pluginManager.dispatchCommand(sender, parts[1])) {
				System.out.println("Unknown command: " + parts[1]);
			}
		}
	}

	/** A player (with its server in server[0]), the console, a server or a proxy setting. */
	private static <T> T fake(Class<T> type, String name, String[] server, Collection<String> permissions) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
			switch (method.getName()) {
			case "getName":
			case "toString":
				return name;
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			case "hasPermission":
				return permissions.contains(args[0]);
			case "getServer":
				return fake(Server.class, server[0], null, permissions);
			case "getInfo":
				return fake(ServerInfo.class, name, null, permissions);
			case "connect":
				server[0] = ((ServerInfo) args[0]).getName();
				System.out.println(name + " -> " + server[0]);
				return null;
			case "sendMessage":
				BaseComponent component = args[0] instanceof BaseComponent ? (BaseComponent) args[0] : null;
				String text = component == null ? (String) args[0] : component.toPlainText();
				String click = component == null || component.getClickEvent() == null ? "" : " [" + component.getClickEvent().getValue() + "]";
				System.out.println(name + ": " + ChatColor.stripColor(text) + click);
				return null;
			}
			return method.getReturnType() == boolean.class ? false : null;
		}));
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players.values();
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}

	@Override
	public Logger getLogger() {
		return Logger.getGlobal();
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		return fake(ProxyConfig.class, "config", null, null);
	}

	public String getName() { return "BungeeCord"; }
	public String getVersion() { return null; }
	/**
	 * Returns the key unchanged, while BungeeCord formats its localized message.
	 */
	public String getTranslation(String name, Object... args) { return name; }
	/**
	 * Always null here, while BungeeCord looks the player up by UUID.
	 */
	public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	/**
	 * Null here, while BungeeCord returns the servers from its configuration.
	 */
	public Map<String, ServerInfo> getServers() { return null; }
	public ServerInfo getServerInfo(String name) { return null; }
	public ConfigurationAdapter getConfigurationAdapter() { return null; }
	public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	public ReconnectHandler getReconnectHandler() { return null; }
	public void setReconnectHandler(ReconnectHandler handler) { }
	public void stop() { }
	public void stop(String reason) { }
	public void registerChannel(String channel) { }
	public void unregisterChannel(String channel) { }
	public Collection<String> getChannels() { return null; }
	public String getGameVersion() { return null; }
	public int getProtocolVersion() { return 0; }
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	/**
	 * Null here, while BungeeCord returns its task scheduler, so a plug-in scheduling a task would
	 * fail.
	 */
	public TaskScheduler getScheduler() { return null; }
	/**
	 * Fixed at zero even with fake players present, unlike BungeeCord, which counts the connected
	 * players.
	 */
	public int getOnlineCount() { return 0; }
	/**
	 * Prints nothing, while BungeeCord sends the message to every player and the console.
	 */
	public void broadcast(String message) { }
	public void broadcast(BaseComponent... message) { }
	public void broadcast(BaseComponent message) { }
	public Collection<ProxiedPlayer> matchPlayer(String name) { return null; }
	public Title createTitle() { return null; }
	public Unsafe unsafe() { return null; }
}
