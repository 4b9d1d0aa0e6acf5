// Stand-in for the platform.
package kd.ebg.receipt.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UploadStatusEnum {

    UPLOAD_SUCCESS(1);

    private final int id;
}
