/*
 * Wraps a Play Billing ProductDetails with one chosen subscription offer index, or stands in for a
 * non-store entry that is free or a web payment link. The getters build display strings from the
 * offer's first pricing phase. They return empty strings when the product is absent, is not a
 * subscription, or the offer lookup throws. The free and web-link flags override store values for
 * the name, description and price.
 */
package com.cylenia.vpn.items;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;

import java.util.List;

public class GBillingProduct
{
    public ProductDetails productDetails;
    public int offerNumber;
    public String period = "";

    public boolean free = false;
    public String name = "";
    public boolean webLink = false;

    public GBillingProduct(ProductDetails details, int offerNumber)
    {
        this.productDetails = details;
        this.offerNumber = offerNumber;
    }

    /**
     * Entry with no ProductDetails; only the given name and flags drive the getters.
     */
    public GBillingProduct(String name, boolean free, boolean webLink)
    {
        this.name = name;
        this.free = free;
        this.webLink = webLink;
        this.productDetails = null;
    }

    public String getBillingPeriod()
    {
        String period = "";

        // Reads the first pricing phase of the offer at offerNumber; an out-of-range index or
        // missing data is caught and leaves the result empty.
        if(productDetails != null && productDetails.getProductType().equals("subs"))
        {
            try
            {
                List<ProductDetails.SubscriptionOfferDetails> subsOfferDetails = productDetails.getSubscriptionOfferDetails();
                ProductDetails.SubscriptionOfferDetails selectedOfferDetails = subsOfferDetails.get(offerNumber);

                ProductDetails.PricingPhase pricingPhase = selectedOfferDetails.getPricingPhases().getPricingPhaseList().get(0);

                period = pricingPhase.getBillingPeriod();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return period;
    }

    public String getDescription()
    {
        String description = "";

        if(productDetails != null)
            description = productDetails.getDescription();

        // free takes precedence over webLink, and either one replaces the store description.
        if(free)
        {
            description = AppClass.instance.getString(R.string.beta_users_reward);
        }
        else if(webLink)
        {
            description = AppClass.instance.getString(R.string.more_payment_options_description);
        }

        return description;
    }

    public String getFormattedPrice()
    {
        String price = "";

        if(productDetails != null && productDetails.getProductType().equals("subs"))
        {
            try
            {
                List<ProductDetails.SubscriptionOfferDetails> subsOfferDetails = productDetails.getSubscriptionOfferDetails();
                ProductDetails.SubscriptionOfferDetails selectedOfferDetails = subsOfferDetails.get(offerNumber);

                ProductDetails.PricingPhase pricingPhase = selectedOfferDetails.getPricingPhases().getPricingPhaseList().get(0);

                price = pricingPhase.getFormattedPrice();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Free entries show the free string in upper case, whatever the store price.
        if(free)
            price = AppClass.instance.getString(R.string.free).toUpperCase();

        return price;
    }

    public String getName()
    {
        String name = "";

        if (productDetails != null)
            name = productDetails.getName();

        // A billing period of "P1Y" or "P1M" swaps the store name for the one-year or one-month
        // label. Free and web-link entries then use their own name instead.
        if(this.getBillingPeriod().equals("P1Y"))
        {
            name = AppClass.instance.getString(R.string.vip_one_year);
        }
        else if(this.getBillingPeriod().equals("P1M"))
        {
            name = AppClass.instance.getString(R.string.vip_one_month);
        }

        if(free || webLink)
            name = this.name;

        return name;
    }

    public String getOfferToken()
    {
        String offerToken = "";

        // Returns the selected offer's token, or an empty string for non-subscriptions and failed
        // lookups.
        if(productDetails != null && productDetails.getProductType().equals("subs"))
        {
            try
            {
                List<ProductDetails.SubscriptionOfferDetails> subsOfferDetails = productDetails.getSubscriptionOfferDetails();
                ProductDetails.SubscriptionOfferDetails selectedOfferDetails = subsOfferDetails.get(offerNumber);
                offerToken = selectedOfferDetails.getOfferToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return offerToken;
    }

    /**
     * Kept apart from getBillingPeriod, which reads the store offer instead.
     */
    public String getPeriod()
    {
        return period;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isWebLink() {
        return webLink;
    }

    public void setPeriod(String period)
    {
        this.period = period;
    }
}
