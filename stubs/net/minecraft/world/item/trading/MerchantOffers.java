// Stand-in for Minecraft's MerchantOffers (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
