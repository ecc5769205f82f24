/**
 * Declares the MlogicUtil module and exports the br.com.pi.util package.
 */
module MlogicUtil {
    exports br.com.pi.util;
}
