/*
 * Result codes for cloud backup operations: Success, plus specific failure and user-cancellation
 * cases.
 */
package com.valvodex.generic;

public enum GenCloudBackupManagerErrors {
    Success,
    CloudNotReady,
    NoNetwork,
    UnableToDownload,
    UnableToUpload,
    UnableToDelete,
    InvalidParams,
    FileError,
    NoDataError,
    GeneralError,
    UserCancelled,
    InsufficientPermissions,
    InternalError,
}
