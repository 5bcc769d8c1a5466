/*
 * Refuses server connections from banned players. A permanent ban always disconnects the player. A
 * timed ban disconnects until its stored end date passes, and after that the ban is lifted and the
 * connection goes ahead.
 */
package de.lornetec.bam.listener;

import de.lornetec.bam.ban.BanConfig;
import de.lornetec.bam.ban.BanManager;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class listener_Join implements Listener{

	@EventHandler
	public void onJoin(ServerConnectEvent e){
		final ProxiedPlayer pp = e.getPlayer();
		if(BanManager.getBan(pp.getName()) != null){
			// The Perma flag is read from the config, not from the ban object.
			if(BanConfig.config.getBoolean("Bans."+pp.getName()+".Perma")){
				e.setCancelled(true);
				pp.disconnect(BanManager.getBan(pp.getName()).getPermaMSG());
			}else {
				// The pattern holds only the day, so the parsed end is midnight at the start of
				// that day; for example, a ban dated the fifth ends as that day begins.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				String date = BanConfig.config.getString("Bans."+pp.getName()+".Date");
					try {
						// A stored date that cannot be parsed is only printed, so the connection
						// is neither cancelled nor unbanned.
						if(new Timestamp(System.currentTimeMillis()).after(sdf.parse(date))){
							BanManager.unBan(pp.getName());
						}else {
							e.setCancelled(true);
							pp.disconnect(BanManager.getBan(pp.getName()).getBanMSG());
						}
					} catch (ParseException e1) {
						e1.printStackTrace();}
				}
		}
	}
}
