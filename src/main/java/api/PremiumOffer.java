/*
 * Pairs an integer price with a label string, compared and hashed by both fields.
 */
package api;

public final class PremiumOffer {
    public final String label;

    public final int price;

    public PremiumOffer(final int price, final String label) {
        this.price = price;
        this.label = label;
    }

    /**
     * Compares the price first, then the label with the null-safe areEqual.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PremiumOffer)) {
            return false;
        }

        final PremiumOffer premiumOffer = (PremiumOffer)obj;
        if (price != premiumOffer.price) {
            return false;
        }

        return kotlin.jvm.internal.Intrinsics.areEqual(label, premiumOffer.label);
    }

    public int hashCode() {
        // Price is scaled by 31 and added to the label's hash, so a price of 10 contributes 310.
        return label.hashCode() + price * 31;
    }

    public String toString() {
        return "PremiumOffer(price=" + price + ", label=" + label + ")";
    }
}
