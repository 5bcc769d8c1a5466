/*
 * Handles /mute <player> <minutes> <reason> from players, running the same chain of checks as the
 * ban command before handing the mute to MuteManager.setMuted. The checks cover permission,
 * argument count, an existing mute, the target being online, a self-mute and a protected target.
 * Each failed check answers the sender with its own message, and senders that are not players get
 * nothing.
 */
package de.lornetec.bam.commands;

import de.lornetec.bam.mute.MuteManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class cmd_Mute extends Command {

	public cmd_Mute(String name) {
		super(name);
	}
	
	public void execute(CommandSender sender,String[] args){
		
		if(sender instanceof ProxiedPlayer){
			ProxiedPlayer pp = (ProxiedPlayer) sender;
			// The sender's toString is passed on as the one who issued the mute.
			String p = String.valueOf(sender);
			
			if(pp.hasPermission("bam.mute") || pp.hasPermission("bam.*")){
				
				if(args.length >= 3){
					String pps = args[0];
					// The name is checked against the mutes by getMute before any online lookup.
					if(MuteManager.getMute(pps) == null){
						
						ProxiedPlayer ps = ProxyServer.getInstance().getPlayer(pps);
						if(ps != null && ps.isConnected()){
							
							// Compares the two player objects by reference to refuse self-mutes.
							if(ps != pp){
								
								// Holders of bam.mute are protected unless the sender has bam.*;
								// the early return skips building the reason and parsing.
								if(ps.hasPermission("bam.mute") && !pp.hasPermission("bam.*")){
									pp.sendMessage("§aMUTE §7» §cDu kannst diesen Spieler nicht muten!");
									return;
								}
								
								String reason = "";
								// For example, /mute name 10 spam gives the reason "spam " with a
								// trailing space and a duration of 10 minutes.
								for(int i = 2; i < args.length;i++){
									
									reason += args[i] + " ";
									
								}
								
								// A non-numeric minute count throws NumberFormatException out of
								// execute. Zero and negative counts are rejected just below.
								Integer i = Integer.valueOf(args[1]);
								if(i > 0){
									
									MuteManager.setMuted(pps, reason,i,p);
									pp.sendMessage("§aMUTE §7» §7Der Spieler §c" + pps + " §7wurde für §c" + i + " §7Minuten gemutet!");
									
								} else pp.sendMessage("§aMUTE §7» §cDie Zahl muss eine größere Zahl als 0 sein!");
								
							} else pp.sendMessage("§aMUTE §7» §cDu kannst dich nicht selber muten!");
							
						} else pp.sendMessage("§aMUTE §7» §cDieser Spieler ist nicht Online!");
					
					} else pp.sendMessage("§aMUTE §7» §cDieser Spieler ist bereits gemutet!");
					
				} else pp.sendMessage("§aMUTE §7» §c/mute <Spieler> <Minuten> <Grund>");
				
			} else pp.sendMessage("§aMUTE §7» §cKeine Permissions");
			
		}
		
	}
	
}
