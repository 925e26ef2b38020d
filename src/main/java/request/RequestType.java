package request;

/**
 * The licence requests, as LicenseManager and EnrollmentService tag them.
 */
public enum RequestType {
    PRODUCTREGISTER,
    EXPIRYEXTEND,
    GETUNBLOCKKEY,
    RESETDATABASE
}
