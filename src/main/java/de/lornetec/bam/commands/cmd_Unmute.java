/*
 * Handles /unmute <player> for players with bam.unmute or bam.*, lifting the mute through
 * MuteManager only when getMute finds one for the exact argument.
 */
package de.lornetec.bam.commands;

import de.lornetec.bam.mute.MuteManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class cmd_Unmute extends Command {
	
	public cmd_Unmute(String name) {
		super(name);
	}
	
	   public void execute(CommandSender sender, String[] args) {
		   
		  if(sender instanceof ProxiedPlayer){
			  ProxiedPlayer pp = (ProxiedPlayer) sender;
							
				// Failing the permission check returns at once, so no further message is sent.
				if(!pp.hasPermission("bam.unmute") && !pp.hasPermission("bam.*")){
					pp.sendMessage("§aMUTE §7» §cKeine Permissions");
					return;
				}
				
				// Any argument count other than one, including none, gets the usage line.
				if(args.length == 1){
					String p = args[0];
					
					if(MuteManager.getMute(p) != null){
						MuteManager.unMute(p);
						pp.sendMessage("§aMUTE §7» §cDieser Spieler wurde entmutet!");
						return;
					} else {
						pp.sendMessage("§aMUTE §7» §cDer Spieler ist nicht gemutet!");
						return;
					}
					
				} else pp.sendMessage("§aMUTE §7» §c/unmute <Spieler>");
			  
		  }
		   
	   }

}
