/*
 * Tracks a show's submission to one distribution platform. The platform is fixed at construction,
 * while status, podcast URL, rejection reason and agreement message are set through chainable
 * setters. A new instance starts as NOT_SUBMITTED, and canSubmit and isDisabled read only the
 * current status. Equality and hashing go by the platform alone.
 */
package com.telmezo.data.models;

import java.io.Serializable;

public class ShowDistribution implements Serializable {
  static final long serialVersionUID = 1;

  public enum Status {
    NOT_SUBMITTED,
    PENDING,
    APPROVED,
    REJECTED,
    DISABLED
  }

  private String _agreementMessage;
  private final DistributionPlatform _platform;
  private String _podcastUrl;
  private String _rejectedReason;
  private Status _status;

  public ShowDistribution(DistributionPlatform platform) {
    _platform = platform;
    _status = Status.NOT_SUBMITTED;
  }

  /**
   * Submitting is allowed only from NOT_SUBMITTED; PENDING, APPROVED, REJECTED and DISABLED all
   * give false.
   */
  public boolean canSubmit() {
    return _status == Status.NOT_SUBMITTED;
  }

  public boolean equals(ShowDistribution model) {
    if (model == null) {
      return false;
    }

    // Platforms are compared with ==, by identity, and every other field is ignored.
    return getPlatform() == model.getPlatform();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ShowDistribution)) {
      return false;
    }

    return equals((ShowDistribution) o);
  }

  public String getAgreementMessage() {
    return _agreementMessage;
  }

  public DistributionPlatform getPlatform() {
    return _platform;
  }

  public String getPodcastUrl() {
    return _podcastUrl;
  }

  public String getRejectedReason() {
    return _rejectedReason;
  }

  public Status getStatus() {
    return _status;
  }

  @Override
  public int hashCode() {
    return getPlatform().hashCode();
  }

  public boolean isDisabled() {
    return _status == Status.DISABLED;
  }

  public ShowDistribution setAgreementMessage(String message) {
    _agreementMessage = message;
    return this;
  }

  public ShowDistribution setPodcastUrl(String url) {
    _podcastUrl = url;
    return this;
  }

  public ShowDistribution setRejectedReason(String reason) {
    _rejectedReason = reason;
    return this;
  }

  /**
   * Any status is accepted from any current status; no transition is checked here.
   */
  public ShowDistribution setStatus(Status status) {
    _status = status;
    return this;
  }
}
