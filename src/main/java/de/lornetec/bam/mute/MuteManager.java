/*
 * Keeps active mutes both in a static list and in the Mutes section of the config, and saves every
 * change to disk at once. Lookups by name search only the list.
 */
package de.lornetec.bam.mute;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.md_5.bungee.config.Configuration;

public class MuteManager {

	public static ArrayList<Mute> mute = new ArrayList<Mute>();
	/**
	 * This holds whatever MuteConfig.config referred to when this class was initialised.
	 */
	private static Configuration muteconfig = MuteConfig.config;
	
	public static void setMuted(String user, String reason, int minutes, String muteby){
			muteconfig.set("Mutes."+user+".Reason", reason);
			Calendar c = Calendar.getInstance();
			c.setTime(new Timestamp(System.currentTimeMillis()));
			// The end time is now plus the given minutes, stored to the minute; for example, 90
			// minutes from 14:00 gives 15:30.
			c.add(Calendar.MINUTE, minutes);
			String date = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(c.getTime());
			muteconfig.set("Mutes."+user+".Date", date);
			muteconfig.set("Mutes."+user+".BanBy", muteby);
			// Muting a name that is already muted adds a second list entry, and getMute returns
			// the earlier one.
			mute.add(new Mute(user, reason, date, muteby));
			MuteConfig.saveConfig();
	}
	
	public static void unMute(String name){
		muteconfig.set("Mutes."+name, null);
		MuteConfig.saveConfig();
		for(Mute b : mute)
		 {
			 if(b.getName().equals(name)){
				 // Returning right after the removal leaves the loop before it can step over the
				 // changed list, so only the first match is dropped.
				 mute.remove(b);
				 return;
			 }
		 } 
	}
	
	public static Mute getMute(String name) 
	 { 
		 for(Mute b : mute)
		 {
			 if(b.getName().equals(name)){return b;}
		 } 
		 return null;
	 }
}
