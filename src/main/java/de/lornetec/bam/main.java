/*
 * Plugin entry point: on enable it stores itself in the static field main, prepares the data
 * folder and config files, and registers the four commands and two listeners with the proxy.
 */
package de.lornetec.bam;

import de.lornetec.bam.ban.BanConfig;
import de.lornetec.bam.commands.cmd_Ban;
import de.lornetec.bam.commands.cmd_Mute;
import de.lornetec.bam.commands.cmd_Unban;
import de.lornetec.bam.commands.cmd_Unmute;
import de.lornetec.bam.listener.listener_Chat;
import de.lornetec.bam.listener.listener_Join;
import de.lornetec.bam.mute.MuteConfig;

import java.io.File;

import net.md_5.bungee.api.plugin.Plugin;

public class main extends Plugin {
	
	public static main main;
	public static File fl = new File("./plugins/BanAndMute");
	
	@Override
	public void onEnable() {
		// Set first, because BanManager reaches the proxy through main.main.
		main = this;
		
		// The folder must exist before the create methods make files in it, since createNewFile
		// throws an IOException when the parent folder is missing.
		if(!fl.exists()) fl.mkdirs();	
		
		// Config comes first, since loading bann.yml builds each Ban, whose messages read the
		// server name.
		Config.createFile();
		BanConfig.createFile();	
		MuteConfig.createFile();
		
		getProxy().getPluginManager().registerCommand(this,new cmd_Ban("ban"));
		getProxy().getPluginManager().registerCommand(this,new cmd_Unban("unban"));
		getProxy().getPluginManager().registerCommand(this, new cmd_Mute("mute"));
		getProxy().getPluginManager().registerCommand(this, new cmd_Unmute("unmute"));
		getProxy().getPluginManager().registerListener(this, new listener_Chat());
		getProxy().getPluginManager().registerListener(this, new listener_Join());
		
	}
	
}
