package de.lornetec.bam;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Config {

	public static Configuration config;
	public static File f;
	
	public static void createFile(){
		// Holds the network name shown at the top of the ban screen.
		f = new File("./plugins/BanAndMute/config.yml");
		
		try {
			if(!f.exists()) f.createNewFile();
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
			
			// A default is written once, so that the key can be found and edited.
			if(!config.contains("ServerName")){
				config.set("ServerName", "Server");
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, f);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getServerName(){
		return config.getString("ServerName");
	}
	
}
