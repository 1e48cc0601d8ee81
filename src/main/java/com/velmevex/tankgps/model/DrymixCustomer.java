package com.velmevex.tankgps.model;

/**
 * A company or customer of the tank tree; the app only lists them.
 */
public class DrymixCustomer {
}
