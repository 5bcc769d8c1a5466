/*
 * Stops chat from muted players on the proxy and lifts a mute once its stored end time has passed.
 * Messages starting with a slash are commands, and this listener always lets them through.
 */
package de.lornetec.bam.listener;

import de.lornetec.bam.mute.MuteConfig;
import de.lornetec.bam.mute.MuteManager;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class listener_Chat implements Listener{

	@EventHandler
	public void onChat(ChatEvent e){
		// The sender is cast to a player so that its name can serve as the mute key.
		ProxiedPlayer pp = (ProxiedPlayer) e.getSender();
		if(!(e.getMessage().startsWith("/"))){
			if(MuteManager.getMute(pp.getName()) != null){
				// This pattern matches the minute-precision end time that MuteManager.setMuted
				// writes.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
				String date = MuteConfig.config.getString("Mutes."+pp.getName()+".Date");
				try {
					
					// Once the current time passes the stored end, the mute is removed and this
					// message goes through; before that, the player sees the mute notice and the
					// message is cancelled.
					if(new Timestamp(System.currentTimeMillis()).after(sdf.parse(date))){
						MuteManager.unMute(pp.getName());
					}else {
						pp.sendMessage(MuteManager.getMute(pp.getName()).getMuteMSG());
						e.setCancelled(true);
					}
					
				} catch (ParseException e1) {e1.printStackTrace();}
			}
		}else{
			e.setCancelled(false);
		}
	}
	
}
