/*
 * Handles /ban <player> <days|perma> <reason> from players. It runs checks for permission,
 * argument count, an existing ban, the target being online, a self-ban and a protected target,
 * then hands the ban to BanManager and confirms it to the sender. Each failed check sends its own
 * message, and senders that are not players get no reply.
 */
package de.lornetec.bam.commands;

import de.lornetec.bam.ban.BanManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class cmd_Ban extends Command {
    
	public cmd_Ban(String name) {
        super(name);
    }

    public void execute(CommandSender sender, String[] args) {
       
    	if(sender instanceof ProxiedPlayer){
    		ProxiedPlayer pp = (ProxiedPlayer) sender;
    		// The sender's toString is stored as the one who issued the ban.
    		String p = String.valueOf(sender);
    		
    		if(!pp.hasPermission("bam.ban") && !pp.hasPermission("bam.*")){
    			pp.sendMessage("§cBAN §7» §cKeine Permissions");
    			
    		} else {
    			
    			if(args.length >= 3){
    				String pps = args[0];
    				// The existing-ban check comes before the online check, so an already banned
    				// name gets that message even when the player is offline.
    				if(BanManager.getBan(pps) == null){
    					
    					ProxiedPlayer ps = ProxyServer.getInstance().getPlayer(pps);
    					if(ps != null && ps.isConnected()){
    						
    						if(ps == pp) {
    							pp.sendMessage("§cBAN §7» §cDu kannst dich nicht selber bannen!");
    						} else {
    							
    							// A target who holds bam.ban can be banned only by a sender with
    							// bam.*.
    							if(ps.hasPermission("bam.ban") && !pp.hasPermission("bam.*")){
    								pp.sendMessage("§cBAN §7» §cDu kannst diesen Spieler nicht bannen!");
    							} else {
    								
        							String reason = "";
        							// Words from index 2 on are joined, each followed by a space,
        							// so the args spam and bots give the reason "spam bots " with
        							// a trailing space.
        							for(int i = 2; i < args.length;i++){
	
        								reason += args[i] + " ";
        								
        							}
        							
        							// perma is matched ignoring case and is tested before parsing,
        							// so it never reaches Integer.valueOf.
        							if(args[1].equalsIgnoreCase("perma")){
        								BanManager.setPermaBanned(pps, reason, p);
        								pp.sendMessage("§cBAN §7» §7Der Spieler §c" + pps +" §7wurde Permanent vom Netzwerk gebannt!");
        								return;
        							}
        							
        							// A day count that is not a number throws
        							// NumberFormatException out of execute; zero and negative
        							// counts get the message below.
        							Integer i = Integer.valueOf(args[1]);
        							
        							if(i > 0){
	
        								BanManager.setBanned(pps, reason, i,p);
        								pp.sendMessage("§cBAN §7» §7Der Spieler §c" + pps +" §7wurde für §c" + i + " §7Tagen vom Netzwerk gebannt!");
        								
    								} else pp.sendMessage("§cBAN §7» §cDu musst eine größere Zahl als 0 eingeben!");
    								
   								} return;
    							
    						}
    						
    					} else {
    						pp.sendMessage("§cBAN §7» §cDieser Spieler ist nicht Online!");
    					}
    	   				
    				} else {
    					pp.sendMessage("§cBAN §7» §cDer Spieler ist schon gebannt!");
    				}
    				
    			} else {
    				pp.sendMessage("§cBAN §7» §c/ban <Spieler> <Tage/Perma> <Grund>");
    			}
    			
    		}
    		
    	}
    	
    }
	
}
