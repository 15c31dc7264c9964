package jaldatec.photoframe.valentinedayphotoframe.AdsServiceUtils;

/**
 * One promoted app's ad data. The activities only declare lists of it; nothing fills them yet.
 */
public class AdsDataGetSet {
}
