/*
 * Creates MRTDVerifier instances, preferring an optional implementation class that is resolved by
 * name through reflection once, when the class is initialized. It falls back to
 * DefaultMRTDVerifier when that class, its constructor or its static factory method was not found,
 * or when a call throws an Exception. The instance getVerifier builds through the constructor that
 * takes a Collection and an ExceptionLogger. The master-list and key-store entry points turn their
 * input into TrustedCertStore objects through CertUtil and then go through
 * getVerifierFromTrustedCertStores, which calls the factory method. The static getVerifier then
 * wraps a result in ConcurrentVerifier.
 */
package nl.galtatia.mrtd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.galtatia.cert.CSCAMasterList;
import nl.galtatia.cert.CertUtil;
import nl.galtatia.cert.TrustedCertStore;

import strings.StringDecoder;

/**
 * Factory for verifiers. Uses an optional verifier implementation that is
 * looked up by reflection, and falls back to {@link DefaultMRTDVerifier}
 * when it is not available or cannot be used.
 */
public class VerifierFactory {

    private static final Logger logger = Logger.getLogger(StringDecoder.decode(30077));
    /**
     * These stay null when the optional class or its members cannot be resolved, and every caller
     * checks them before use.
     */
    private static final Class<? extends MRTDVerifier> verifierClass;
    private static final Constructor<? extends MRTDVerifier> verifierConstructor;
    private static final Method verifierMethod;

    /**
     * Looks up the optional verifier class, its constructor and its static factory method.
     */
    static {
        final String classLookupMessage = StringDecoder.decode(30076);
        // Temporaries are needed because each static final field must be assigned exactly once,
        // which assigning it inside try and catch branches would not allow.
        Class<? extends MRTDVerifier> verifierClassTemp;
        Constructor<? extends MRTDVerifier> verifierConstructorTemp;
        Method verifierMethodTemp;
        try {
            // A missing class is normal and is logged only at FINE. If the class exists but does
            // not implement MRTDVerifier, asSubclass throws ClassCastException, and the second
            // catch logs that as a warning.
            verifierClassTemp = Class.forName(StringDecoder.decode(30078)).asSubclass(MRTDVerifier.class);
        } catch (ClassNotFoundException e) {
            verifierClassTemp = null;
            logger.log(Level.FINE, classLookupMessage, e);
        } catch (Exception e) {
            verifierClassTemp = null;
            logger.log(Level.WARNING, classLookupMessage, e);
        }
        try {
            if (verifierClassTemp != null) {
                // The constructor and the factory method are looked up separately, so one can be
                // available while the other is not; a failed lookup nulls only its own field.
                verifierConstructorTemp = verifierClassTemp.getConstructor(Collection.class, ExceptionLogger.class);
            } else {
                verifierConstructorTemp = null;
            }
        } catch (Exception e) {
            verifierConstructorTemp = null;
            logger.log(Level.WARNING, StringDecoder.decode(30079), e);
        }
        try {
            if (verifierClassTemp != null) {
                // It is later invoked with a null target, which works only for a static method. An
                // instance method would make the call throw, and that path falls back to the
                // default.
                verifierMethodTemp = verifierClassTemp.getMethod(StringDecoder.decode(30080), Collection.class, ExceptionLogger.class);
            } else {
                verifierMethodTemp = null;
            }
        } catch (Exception e) {
            verifierMethodTemp = null;
            logger.log(Level.WARNING, StringDecoder.decode(30081), e);
        }
        verifierClass = verifierClassTemp;
        verifierConstructor = verifierConstructorTemp;
        verifierMethod = verifierMethodTemp;
    }

    public VerifierFactory() {
    }

    /**
     * Constructs a new verifier through the optional verifier's constructor.
     */
    public MRTDVerifier getVerifier(Collection<CertStore> certStores, ExceptionLogger exceptionHandler) {
        // The two checks lead to the same FINE message and the same unwrapped default verifier.
        if (verifierClass == null) {
            logger.log(Level.FINE, StringDecoder.decode(30082));
            return new DefaultMRTDVerifier();
        }
        if (verifierConstructor == null) {
            logger.log(Level.FINE, StringDecoder.decode(30082));
            return new DefaultMRTDVerifier();
        }
        try {
            // A failure inside the constructor arrives wrapped in InvocationTargetException and is
            // handled by the catch below.
            MRTDVerifier verifier = verifierConstructor.newInstance(certStores, exceptionHandler);
            return verifier;
        } catch (Exception e) {
            logger.log(Level.WARNING, StringDecoder.decode(30083), e);
            return new DefaultMRTDVerifier();
        }
    }

    /**
     * Use supplied list of CSCA master lists in this verifier
     */
    public MRTDVerifier getVerifierFromCSCAMasterLists(Collection<CSCAMasterList> masterLists, ExceptionLogger exceptionHandler) {
        try {
            // A null collection still reaches the optional verifier, with no trust stores, instead
            // of falling back at once.
            if (masterLists == null) {
                return getVerifierFromTrustedCertStores(Collections.<TrustedCertStore>emptyList(), exceptionHandler);
            }
            // Each master list becomes one TrustedCertStore, all under the same fixed name. If any
            // conversion throws GeneralSecurityException, the whole collection is dropped and a
            // DefaultMRTDVerifier is returned.
            Collection<TrustedCertStore> trustedCertSTores = new ArrayList<TrustedCertStore>(masterLists.size());
            for (CSCAMasterList masterList : masterLists) {
                trustedCertSTores.add(CertUtil.getAsTrustedCertStore(StringDecoder.decode(30084), masterList));
            }
            return getVerifierFromTrustedCertStores(trustedCertSTores, exceptionHandler);
        } catch (GeneralSecurityException e) {
            logger.log(Level.WARNING, StringDecoder.decode(30085), e);
            return new DefaultMRTDVerifier();
        }
    }

    /**
     * Use supplied key store as PKI store
     */
    public MRTDVerifier getVerifierFromKeyStore(KeyStore keyStore, ExceptionLogger exceptionHandler) {
        try {
            if (keyStore == null) {
                return getVerifierFromTrustedCertStores(Collections.<TrustedCertStore>emptyList(), exceptionHandler);
            }
            // A single key store is offered as a one-element list of trusted stores.
            return getVerifierFromTrustedCertStores(Collections.singletonList(CertUtil.getAsTrustedCertStore(StringDecoder.decode(30086), keyStore)), exceptionHandler);
        } catch (GeneralSecurityException e) {
            logger.log(Level.WARNING, StringDecoder.decode(30087), e);
            return new DefaultMRTDVerifier();
        }
    }

    /**
     * Use supplied trusted certificate stores
     */
    public MRTDVerifier getVerifierFromTrustedCertStores(Collection<TrustedCertStore> trustedStores, ExceptionLogger exceptionHandler) {
        try {
            if (verifierMethod == null) {
                logger.log(Level.FINE, StringDecoder.decode(30088));
                return new DefaultMRTDVerifier();
            }
            // Only the cast can raise the ClassCastException caught next; an exception thrown
            // inside the factory comes wrapped as InvocationTargetException and goes to the
            // generic catch. A null result passes the cast and is returned as null.
            MRTDVerifier verifier = (MRTDVerifier) verifierMethod.invoke(null, trustedStores, exceptionHandler);
            return verifier;
        } catch (ClassCastException e) {
            logger.log(Level.WARNING, StringDecoder.decode(30090), e);
            return new DefaultMRTDVerifier();
        } catch (Exception e) {
            logger.log(Level.WARNING, StringDecoder.decode(30089), e);
            return new DefaultMRTDVerifier();
        }
    }

    /**
     * Wraps the given verifier in a ConcurrentVerifier, unless it already is one.
     * A null verifier is replaced by a wrapped default verifier.
     */
    public static MRTDVerifier getVerifier(MRTDVerifier constructedVerifier) {
        // This method is static and does not depend on whether the reflective lookup succeeded.
        if (constructedVerifier == null) {
            return new ConcurrentVerifier(new DefaultMRTDVerifier());
        } else if(constructedVerifier instanceof ConcurrentVerifier) {
            // Returning the same instance means repeated calls never nest one ConcurrentVerifier
            // inside another.
            return constructedVerifier;
        } else {
            return new ConcurrentVerifier(constructedVerifier);
        }
    }

}
