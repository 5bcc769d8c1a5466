/*
 * Opens or creates the mute YAML file, loads it into the shared static config and rebuilds
 * MuteManager's list from its Mutes section. saveConfig writes that config back to the same file,
 * so createFile must run first. MuteManager keeps its own reference to config, taken when that
 * class first loads.
 */
package de.lornetec.bam.mute;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class MuteConfig {

	public static Configuration config;
	public static File f;
	
	public static void createFile(){
		  
		  f = new File("./plugins/BanAndMute/mute.yml");
			if(!f.exists()){
				try {
					f.createNewFile();
				} catch (IOException e) {e.printStackTrace();}
			}
			try{
			  config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
			  // Each key under Mutes is a player name, and its Reason, BanBy and Date values
			  // become one Mute.
			  for(String name : config.getSection("Mutes").getKeys()){
				  System.out.println("Name " + name);
				  String reason = config.getString("Mutes."+name+".Reason");
				  String muteby = config.getString("Mutes."+name+".BanBy");
				  String date = config.getString("Mutes."+name+".Date");
				  MuteManager.mute.add(new Mute(name, reason, date, muteby));
			  }
			}catch(Exception e){}
	  }
	  
	  public static void saveConfig(){
		  
		  try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, f);
			} catch (IOException e) {e.printStackTrace();}
		  
	  }
}
