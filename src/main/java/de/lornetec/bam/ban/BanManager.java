/*
 * Keeps the list bann and the Bans section of bann.yml in step: each ban or unban writes the YAML
 * entry, updates the list and saves the file, and a ban also kicks the player if online. Lookups
 * by name scan the list, which BanConfig filled at startup. banconfig is copied from
 * BanConfig.config when this class is first initialized, so BanConfig.createFile must have loaded
 * the file before then.
 */
package de.lornetec.bam.ban;

import de.lornetec.bam.main;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;

public class BanManager {

	public static ArrayList<Ban> bann = new ArrayList<Ban>();
	private static Configuration banconfig = BanConfig.config;
	
	public static void setBanned(String user,String reason,int days,String banby){
		
		banconfig.set("Bans." + user + ".Reason",reason);
		
		// The end date is today plus days, and Calendar carries over into the next month and year;
		// for example, 3 days from the 30th of a 31-day month gives the 2nd of the next month.
		Calendar c = Calendar.getInstance();
		c.setTime(new Timestamp(System.currentTimeMillis()));
		c.add(Calendar.DATE,days);
		
		String date = new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
		
		banconfig.set("Bans." + user + ".Date",date );	
		banconfig.set("Bans." + user + ".BanBy",banby );
		// Built before disconnecting, so that its getBanMSG shows this ban's reason and date.
		Ban b = new Ban(user, reason, date,banby,false);
		bann.add(b);
		
		if(isOnline(user)){
			ProxiedPlayer p = main.main.getProxy().getPlayer(user);
			p.disconnect(b.getBanMSG());
		}		
		
		BanConfig.saveConfig();	
		
	}
	
	public static void setPermaBanned(String user,String reason,String banby){
		
		banconfig.set("Bans." + user + ".Reason",reason);
		
		banconfig.set("Bans." + user + ".BanBy",banby );
		banconfig.set("Bans." + user + ".Perma",true);
		
		Ban b = new Ban(user, reason, null, banby, true);
		bann.add(b);
		
		if(isOnline(user)){
			ProxiedPlayer p = main.main.getProxy().getPlayer(user);
			p.disconnect(b.getPermaMSG());
		}
		
		BanConfig.saveConfig();	
		
	}
	
	public static void unBan(String name){
		
		banconfig.set("Bans." + name, null);
		BanConfig.saveConfig();	
		for(Ban b : bann){
			if(b.getName().equals(name)){
				// The return right after the removal ends the loop, so iteration never continues
				// over the changed list.
				bann.remove(b);
				return;
			}
		}			
	}
	
	public static Ban getBan(String name){
		
		for(Ban b : bann){
			if(b.getName().equals(name)) return b;
		}
		
		return null;
	}
	
	public static boolean isOnline(String user){
		try {
			// getPlayer gives null for a player who is not connected; the resulting exception is
			// caught and counts as offline.
			return main.main.getProxy().getPlayer(user).isConnected();
		} catch (Exception e) {
			return false;
		}
	}
	
	
}
