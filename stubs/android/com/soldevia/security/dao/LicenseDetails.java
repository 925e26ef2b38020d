package com.soldevia.security.dao;

/**
 * Stand-in for the SCMS licence SDK's licence record, which can't be had. The refusing stand-in
 * never hands one out.
 */
public class LicenseDetails {
}
