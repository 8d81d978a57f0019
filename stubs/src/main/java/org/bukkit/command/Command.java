// Stand-in for the game server's plug-in API: a command declared in plugin.yml.
package org.bukkit.command;

public class Command {
	private final String name;
	final String usage;
	CommandExecutor executor;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the command as the server does: a false return sends the sender the usage. */
	public void execute(CommandSender sender, String label, String[] args) {
		// Unlike the server, no permission check is made before the executor runs.
		if (executor == null || !executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}
}
