/*
 * Loads bann.yml into a shared YAML Configuration and rebuilds BanManager's ban list from its Bans
 * section. saveConfig writes that same Configuration back to the same file. createFile must run
 * before saveConfig or any BanManager use, because it sets both config and f.
 */
package de.lornetec.bam.ban;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BanConfig {

	public static Configuration config;
	public static File f;
	
	public static void createFile(){
		f = new File("./plugins/BanAndMute/bann.yml");
			
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// A failure while loading or reading ends the loop without a message, keeping the bans
		// added so far.
		try {
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);						
				
			// Each key under Bans is a player name; entries written by setBanned have no Perma
			// key.
			for(String name : config.getSection("Bans").getKeys()){
				System.out.println("Name " + name);
				String reason = config.getString("Bans."+name+".Reason");
				String banby = config.getString("Bans."+name+".BanBy");
				String date = config.getString("Bans."+name+".Date");
				boolean perma = config.getBoolean("Bans."+name+".Perma");
				BanManager.bann.add(new Ban(name, reason, date, banby, perma));
			}	
					
		}catch(Exception e){ }
	}
	
	
	public static void saveConfig(){
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
