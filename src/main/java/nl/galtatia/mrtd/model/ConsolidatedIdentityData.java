/*
 * Collects identity fields and verification outcomes as one ConsolidatedValue per field, so
 * contributions from several sources, such as the chip contributor, meet in a single object. Each
 * contributeTo method hands its contribution to that field's consolidate, and ConsolidatedValue
 * decides how contributions are combined. The getters expose the field objects themselves. copy
 * builds a fresh instance and feeds it copies of every field. The nested enums give the outcome
 * vocabularies used by the verification fields.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class ConsolidatedIdentityData implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * @deprecated
     * We contribute the correct value to document code as well.
     */
    @Deprecated
    private ConsolidatedValue<Character> documentType;
    private ConsolidatedValue<String> documentCode;
    private ConsolidatedValue<String> documentNumber;
    private ConsolidatedValue<String> dateOfExpiry;
    private ConsolidatedValue<String> issuingCountry;

    private ConsolidatedValue<String> primaryIdentifier;
    private ConsolidatedValue<String> secondaryIdentifier;
    private ConsolidatedValue<String> nameOfHolder;

    private ConsolidatedValue<String> personalNumber;
    private ConsolidatedValue<String> dateOfBirth;
    private ConsolidatedValue<String> placeOfBirth;
    private ConsolidatedValue<ICAODocumentContent.Gender> gender;
    private ConsolidatedValue<String> nationality;

    /**
     * Chip verification uses Status, clone detection adds NOT_AVAILABLE through OptionalStatus,
     * and visual verification records who decided through ApprovalStatus.
     */
    private ConsolidatedValue<Status> chipVerification;
    private ConsolidatedValue<OptionalStatus> chipCloneDetection;
    private ConsolidatedValue<ApprovalStatus> visualVerification;

    /**
     * Selfie status and the profile it was checked against are kept as separate values.
     */
    private ConsolidatedValue<MandatoryStatus> selfieVerificationStatus;
    private ConsolidatedValue<String> selfieVerificationProfile;

    static {
        StringDecoder.initialize(ConsolidatedIdentityData.class, 800);
    }

    /**
     * Every field starts as an empty ConsolidatedValue, which lets each contributeTo method call
     * consolidate without a null check.
     */
    public ConsolidatedIdentityData() {
        documentType = new ConsolidatedValue<>();
        documentCode = new ConsolidatedValue<>();
        documentNumber = new ConsolidatedValue<>();
        dateOfExpiry = new ConsolidatedValue<>();
        issuingCountry = new ConsolidatedValue<>();

        primaryIdentifier = new ConsolidatedValue<>();
        secondaryIdentifier = new ConsolidatedValue<>();
        nameOfHolder = new ConsolidatedValue<>();

        personalNumber = new ConsolidatedValue<>();
        dateOfBirth = new ConsolidatedValue<>();
        placeOfBirth = new ConsolidatedValue<>();
        gender = new ConsolidatedValue<>();
        nationality = new ConsolidatedValue<>();

        chipVerification = new ConsolidatedValue<>();
        chipCloneDetection = new ConsolidatedValue<>();
        visualVerification = new ConsolidatedValue<>();

        selfieVerificationStatus = new ConsolidatedValue<>();
        selfieVerificationProfile = new ConsolidatedValue<>();
    }

    /**
     * Each contributeTo method only delegates to consolidate on its field. A null contribution, as
     * produced for absent values by the chip contributor, is passed on unchanged.
     */
    public void contributeToChipCloneDetection(final ConsolidatedValue<OptionalStatus> contribution) {
        chipCloneDetection.consolidate(contribution);
    }

    public void contributeToChipVerification(final ConsolidatedValue<Status> contribution) {
        chipVerification.consolidate(contribution);
    }

    public void contributeToDateOfBirth(final ConsolidatedValue<String> contribution) {
        dateOfBirth.consolidate(contribution);
    }

    public void contributeToDateOfExpiry(final ConsolidatedValue<String> contribution) {
        dateOfExpiry.consolidate(contribution);
    }

    public void contributeToDocumentCode(final ConsolidatedValue<String> contribution) {
        documentCode.consolidate(contribution);
    }

    public void contributeToDocumentNumber(final ConsolidatedValue<String> contribution) {
        documentNumber.consolidate(contribution);
    }

    /**
     * @deprecated
     * We contribute the correct value to document code as well.
     */
    @Deprecated
    public void contributeToDocumentType(final ConsolidatedValue<Character> contribution) {
        documentType.consolidate(contribution);
    }

    public void contributeToGender(final ConsolidatedValue<ICAODocumentContent.Gender> contribution) {
        gender.consolidate(contribution);
    }

    public void contributeToIssuingCountry(final ConsolidatedValue<String> contribution) {
        issuingCountry.consolidate(contribution);
    }

    public void contributeToNameOfHolder(final ConsolidatedValue<String> contribution) {
        nameOfHolder.consolidate(contribution);
    }

    public void contributeToNationality(final ConsolidatedValue<String> contribution) {
        nationality.consolidate(contribution);
    }

    public void contributeToPersonalNumber(final ConsolidatedValue<String> contribution) {
        personalNumber.consolidate(contribution);
    }

    public void contributeToPlaceOfBirth(final ConsolidatedValue<String> contribution) {
        placeOfBirth.consolidate(contribution);
    }

    public void contributeToPrimaryIdentifier(final ConsolidatedValue<String> contribution) {
        primaryIdentifier.consolidate(contribution);
    }

    public void contributeToSecondaryIdentifier(final ConsolidatedValue<String> contribution) {
        secondaryIdentifier.consolidate(contribution);
    }

    public void contributeToSelfieVerificationProfile(final ConsolidatedValue<String> contribution) {
        selfieVerificationProfile.consolidate(contribution);
    }

    public void contributeToSelfieVerificationStatus(final ConsolidatedValue<MandatoryStatus> contribution) {
        selfieVerificationStatus.consolidate(contribution);
    }

    public void contributeToVisualVerification(final ConsolidatedValue<ApprovalStatus> contribution) {
        visualVerification.consolidate(contribution);
    }

    /**
     * Creates a copy of this consolidated identity data object.
     *
     * @return copy
     */
    ConsolidatedIdentityData copy() {
        // Package-private: the copy starts from fresh empty values, so no field object is shared
        // with this instance.
        final ConsolidatedIdentityData copy;
        copy = new ConsolidatedIdentityData();
        // Primary identifier, selfie status and visual verification are installed directly as
        // copies. When the source field is null, the copy keeps the empty value its constructor
        // made.
        copy.setPrimaryIdentifyer(primaryIdentifier == null ? copy.getPrimaryIdentifier() : primaryIdentifier.copy());
        copy.setSelfieVerificationStatus(selfieVerificationStatus == null ? copy.getSelfieVerificationStatus() : selfieVerificationStatus.copy());
        copy.setVisualVerification(visualVerification == null ? copy.getVisualVerification() : visualVerification.copy());

        // Every field, including the three set above, is then consolidated with a copy of its
        // source field. A null source field becomes a null contribution.
        copy.contributeToChipCloneDetection(chipCloneDetection == null ? null : chipCloneDetection.copy());
        copy.contributeToChipVerification(chipVerification == null ? null : chipVerification.copy());
        copy.contributeToDateOfBirth(dateOfBirth == null ? null : dateOfBirth.copy());
        copy.contributeToDateOfExpiry(dateOfExpiry == null ? null : dateOfExpiry.copy());
        copy.contributeToDocumentCode(documentCode == null ? null : documentCode.copy());
        copy.contributeToDocumentNumber(documentNumber == null ? null : documentNumber.copy());
        copy.contributeToDocumentType(documentType == null ? null : documentType.copy());
        copy.contributeToGender(gender == null ? null : gender.copy());
        copy.contributeToIssuingCountry(issuingCountry == null ? null : issuingCountry.copy());
        copy.contributeToNameOfHolder(nameOfHolder == null ? null : nameOfHolder.copy());
        copy.contributeToNationality(nationality == null ? null : nationality.copy());
        copy.contributeToPersonalNumber(personalNumber == null ? null : personalNumber.copy());
        copy.contributeToPlaceOfBirth(placeOfBirth == null ? null : placeOfBirth.copy());
        copy.contributeToPrimaryIdentifier(primaryIdentifier == null ? null : primaryIdentifier.copy());
        copy.contributeToSecondaryIdentifier(secondaryIdentifier == null ? null : secondaryIdentifier.copy());
        copy.contributeToSelfieVerificationProfile(selfieVerificationProfile == null ? null : selfieVerificationProfile.copy());
        copy.contributeToSelfieVerificationStatus(selfieVerificationStatus == null ? null : selfieVerificationStatus.copy());
        copy.contributeToVisualVerification(visualVerification == null ? null : visualVerification.copy());
        return copy;
    }

    /**
     * Getters return the live field objects, so consolidating through a returned value changes
     * this instance.
     */
    public ConsolidatedValue<OptionalStatus> getChipCloneDetection() {
        return chipCloneDetection;
    }

    public ConsolidatedValue<Status> getChipVerification() {
        return chipVerification;
    }

    public ConsolidatedValue<String> getDateOfBirth() {
        return dateOfBirth;
    }

    public ConsolidatedValue<String> getDateOfExpiry() {
        return dateOfExpiry;
    }

    public ConsolidatedValue<String> getDocumentCode() {
        return documentCode;
    }

    public ConsolidatedValue<String> getDocumentNumber() {
        return documentNumber;
    }

    /**
     * @deprecated
     * We contribute the correct value to document code as well.
     */
    @Deprecated
    public ConsolidatedValue<Character> getDocumentType() {
        return documentType;
    }

    public ConsolidatedValue<ICAODocumentContent.Gender> getGender() {
        return gender;
    }

    public ConsolidatedValue<String> getIssuingCountry() {
        return issuingCountry;
    }

    public ConsolidatedValue<String> getNameOfHolder() {
        return nameOfHolder;
    }

    public ConsolidatedValue<String> getNationality() {
        return nationality;
    }

    public ConsolidatedValue<String> getPersonalNumber() {
        return personalNumber;
    }

    public ConsolidatedValue<String> getPlaceOfBirth() {
        return placeOfBirth;
    }

    public ConsolidatedValue<String> getPrimaryIdentifier() {
        return primaryIdentifier;
    }

    public ConsolidatedValue<String> getSecondaryIdentifier() {
        return secondaryIdentifier;
    }

    public ConsolidatedValue<String> getSelfieVerificationProfile() {
        return selfieVerificationProfile;
    }

    public ConsolidatedValue<MandatoryStatus> getSelfieVerificationStatus() {
        return selfieVerificationStatus;
    }

    public ConsolidatedValue<ApprovalStatus> getVisualVerification() {
        return visualVerification;
    }

    /**
     * @deprecated
     * Use {@link #setPrimaryIdentifier(ConsolidatedValue)} instead.
     */
    @Deprecated
    public void setPrimaryIdentifyer(final ConsolidatedValue<String> primaryIdentifier) {
        // Kept under its misspelled name and simply forwards to setPrimaryIdentifier.
        setPrimaryIdentifier(primaryIdentifier);
    }

    /**
     * Replaces the field outright instead of consolidating. A null here leaves later
     * contributeToPrimaryIdentifier calls with a null field to dereference.
     */
    public void setPrimaryIdentifier(final ConsolidatedValue<String> primaryIdentifier) {
        this.primaryIdentifier = primaryIdentifier;
    }

    public void setSelfieVerificationStatus(final ConsolidatedValue<MandatoryStatus> selfieVerificationStatus) {
        this.selfieVerificationStatus = selfieVerificationStatus;
    }

    /**
     * Protected, so outside the package and subclasses visual verification can only change through
     * contributeToVisualVerification.
     */
    protected void setVisualVerification(final ConsolidatedValue<ApprovalStatus> visualVerification) {
        this.visualVerification = visualVerification;
    }

    /**
     * The suffix tells whether approval or disapproval was automatic or manual.
     */
    public enum ApprovalStatus {
        DISAPPROVED_AUTOMATIC, DISAPPROVED_MANUAL, APPROVED_AUTOMATIC, APPROVED_MANUAL
    }

    /**
     * PENDING covers a selfie check whose result is not yet known.
     */
    public enum MandatoryStatus {
        SUCCEEDED, FAILED, PENDING
    }

    /**
     * NOT_AVAILABLE is what the chip contributor reports when both AA and EACCA are NOT_PRESENT.
     */
    public enum OptionalStatus {
        SUCCEEDED, FAILED, NOT_CHECKED, NOT_AVAILABLE
    }

    /**
     * Outcome of passive chip verification as reported by the chip contributor.
     */
    public enum Status {
        SUCCEEDED, FAILED, NOT_CHECKED
    }

}
