/*
 * Holds the record of one capture run as a mutable value object: a VIZCaptureRequest, the
 * VIZCaptureResult, a list of allowed page configuration names, a Completion value, a failure text
 * and a cancelledAfter number. Instances come from the six-argument constructor or of(), or start
 * empty and are filled through setters. equals and hashCode cover the same six fields and hand off
 * to the request's and result's own equals and hashCode, so two captures match only when their
 * nested objects match field by field. toString places each field's value between text fragments
 * fetched from StringDecoder by number.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.List;

import strings.StringDecoder;

public class VIZCapture implements Serializable {
  /**
   * The fixed UID keeps Java serialization from rejecting older streams after compatible changes
   * such as added fields.
   */
  private static final long serialVersionUID = 0L;
  
  private Completion completion;
  private String failureCause;
  private VIZCaptureRequest request;
  /**
   * The caller's list is stored as given, with no copy, so later changes made through that list
   * show up here and change equals and hashCode.
   */
  private List<String> allowedPageConfigurations;
  private Long cancelledAfter;
  
  private VIZCaptureResult result;
  
  static {
    // Runs once when the class is initialized, so this registration always happens before any
    // toString call on an instance.
    StringDecoder.register(VIZCapture.class, 1058);
  }
  
  /**
   * Parameter order is request, list, result, completion, failureCause, cancelledAfter, which
   * differs from the field declaration order, so check positions when adding arguments.
   */
  public static VIZCapture of(VIZCaptureRequest request, List<String> allowedPageConfigurations,
      VIZCaptureResult result, Completion completion, String failureCause, Long cancelledAfter) {
    return new VIZCapture(request, allowedPageConfigurations, result, completion, failureCause, cancelledAfter);    
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    VIZCapture other = (VIZCapture) obj;
    // A null field equals only a null field; List equality is element by element in order, so the
    // same names in another order do not match.
    if (allowedPageConfigurations == null) {
      if (other.allowedPageConfigurations != null)
        return false;
    } else if (!allowedPageConfigurations.equals(other.allowedPageConfigurations))
      return false;
    if (cancelledAfter == null) {
      if (other.cancelledAfter != null)
        return false;
    } else if (!cancelledAfter.equals(other.cancelledAfter))
      return false;
    // Enum constants are singletons, so a reference comparison is enough, and null matches only
    // null.
    if (completion != other.completion)
      return false;
    if (failureCause == null) {
      if (other.failureCause != null)
        return false;
    } else if (!failureCause.equals(other.failureCause))
      return false;
    // Hands off to VIZCaptureRequest.equals, which compares all thirteen request fields.
    if (request == null) {
      if (other.request != null)
        return false;
    } else if (!request.equals(other.request))
      return false;
    if (result == null) {
      if (other.result != null)
        return false;
    } else if (!result.equals(other.result))
      return false;
    return true;
  }

  public List<String> getAllowedPageConfigurations() {
    return allowedPageConfigurations;
  }

  public Long getCancelledAfter() {
    return cancelledAfter;
  }

  public Completion getCompletion() {
    return completion;
  }

  public String getFailureCause() {
    return failureCause;
  }

  public VIZCaptureRequest getRequest() {
    return request;
  }

  public VIZCaptureResult getResult() {
    return result;
  }

  @Override
  public int hashCode() {
    // With every field null the result is 31^6 = 887503681; mutating a field after the object is
    // stored in a hash-based collection changes this value and breaks lookups.
    final int prime = 31;
    int result = 1;
    result = prime * result +
      ((allowedPageConfigurations == null) ? 0 : allowedPageConfigurations.hashCode());
    result = prime * result +
      ((cancelledAfter == null) ? 0 : cancelledAfter.hashCode());
    // An enum's hashCode is its identity hash, which can differ between JVM runs, so this hash
    // should not be stored or compared across processes.
    result = prime * result +
      ((completion == null) ? 0 : completion.hashCode());
    result = prime * result +
      ((failureCause == null) ? 0 : failureCause.hashCode());
    result = prime * result + ((request == null) ? 0 : request.hashCode());
    // The this. prefix is required because the local int named result shadows the field.
    result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
    return result;
  }

  public void setAllowedPageConfigurations(List<String> allowedPageConfigurations) {
    this.allowedPageConfigurations = allowedPageConfigurations;
  }

  public void setCancelledAfter(Long cancelledAfter) {
    this.cancelledAfter = cancelledAfter;
  }

  public void setCompletion(Completion completion) {
    this.completion = completion;
  }

  public void setFailureCause(String failureCause) {
    this.failureCause = failureCause;
  }

  public void setRequest(VIZCaptureRequest request) {
    this.request = request;
  }

  public void setResult(VIZCaptureResult result) {
    this.result = result;
  }

  @Override
  public String toString() {
    // A null field is printed as the text null rather than failing.
    return StringDecoder.decode(1009) + allowedPageConfigurations + 
        StringDecoder.decode(1010) + cancelledAfter +
        StringDecoder.decode(1011) + completion +
      StringDecoder.decode(1012) + failureCause +
      StringDecoder.decode(1013) + request +
      StringDecoder.decode(1014) + result +
      StringDecoder.decode(1015);
  }

  /**
   * Leaves every field null, completion included, so two instances built this way are equal and
   * share the all-null hash.
   */
  public VIZCapture() {
  }
  
  public VIZCapture(VIZCaptureRequest request, List<String> allowedPageConfigurations, VIZCaptureResult result, Completion completion, String failureCause, Long cancelledAfter) {
    this.request = request;
    this.allowedPageConfigurations = allowedPageConfigurations;
    this.result = result;
    this.completion = completion;
    this.failureCause = failureCause;
    this.cancelledAfter = cancelledAfter;
  }
  
  /**
   * Three outcomes; the completion field may also be null, which equals and hashCode treat as a
   * separate value.
   */
  public enum Completion {
    SUCCESS,
    CANCELLED,
    FAILURE
  }
  
}
