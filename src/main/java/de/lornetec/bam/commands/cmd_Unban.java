/*
 * Handles /unban <player>: a player with bam.unban or bam.* who gives exactly one argument lifts
 * the ban if BanManager knows the name, and is otherwise told the player is not banned.
 */
package de.lornetec.bam.commands;

import de.lornetec.bam.ban.BanManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class cmd_Unban extends Command {
	
	public cmd_Unban(String name) {
		super(name);
	}
	
	   public void execute(CommandSender sender, String[] args) {
		   
		if(sender instanceof ProxiedPlayer){
			ProxiedPlayer pp = (ProxiedPlayer) sender;
						
			if(!pp.hasPermission("bam.unban") && !pp.hasPermission("bam.*")){
				pp.sendMessage("§cBAN §7» §cKeine Permissions");
				
			} else {
	 
				if(args.length == 1){
					String p = args[0];
					
					// The argument must match a Ban's name exactly, including case, because getBan
					// compares with equals.
					if(BanManager.getBan(p) != null){
						BanManager.unBan(p);
						pp.sendMessage("§cBAN §7» §cDer Spieler wurde entbannt!");
						
					} else {
						pp.sendMessage("§cBAN §7» §cDer Spieler ist nicht gebannt!");			
					}
					
				} else {
					pp.sendMessage("§cBAN §7» §c/unban <Spieler>");
				}
				
			}
			
		}
		
	   }

}
